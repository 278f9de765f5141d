/*
 * Tests IVFPlayerActivity against Robolectric's ShadowMediaPlayer, which plays on simulated time.
 * openPlayer registers a duration for the intent's audio address and records the shadow of the
 * player the screen creates. Tests then move the main looper's clock with advance and read the
 * player's position and state from that shadow. The server's play count shows each start of
 * playback. Tests also cover the circular seek bar, leaving the screen, and that three more player
 * screens open.
 */
package com.app.mindfulivf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.app.mindfulivf.customseekbar.CircularSeekBar;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTestBase {

    /**
     * Set by the create listener to the shadow of the most recently created MediaPlayer.
     */
    private ShadowMediaPlayer player;

    private IVFPlayerActivity openPlayer(Intent intent, int duration) {
        // Registered before the activity opens, so the player it sets up finds a media entry with
        // the given length in milliseconds and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse(intent.getStringExtra("audio_url"))), new MediaInfo(duration, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player = shadow;
            }
        });
        return open(IVFPlayerActivity.class, intent);
    }

    private static void advance(double seconds) {
        // Moves the main looper's clock forward, keeping fractions down to the millisecond, so 5.5
        // becomes 5500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private void waitForPlays(final String userId, final String dayId, final int plays) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the server's count for this user and day until it equals the expected
                // number.
                return server.playCount(userId, dayId) == plays;
            }
        });
    }

    @Test
    public void playingADayCountsEachPlayAndCompletes() throws Exception {
        String userId = signedInUser("ann@example.com");
        ChooseActivity choose = openChoose(new Intent(app, ChooseActivity.class)
                .putExtra("type", "preparation").putExtra("title", "Preparation"));
        ListView list = (ListView) choose.findViewById(R.id.list_days);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = waitForStart(IVFPlayerActivity.class);
        String dayId = intent.getStringExtra("audio_cat_id");

        IVFPlayerActivity screen = openPlayer(intent, 65000);
        assertEquals("Day 1", text(screen, R.id.tv_day));
        // 65000 ms is 65 seconds, shown as one minute and five seconds.
        assertEquals("01:05", text(screen, R.id.total_time));
        click(screen, R.id.play);
        assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
        waitForPlays(userId, dayId, 1);
        advance(5.5);
        // After 5.5 seconds of play, the shown time counts whole seconds.
        assertEquals("00:05", text(screen, R.id.run_time));

        click(screen, R.id.pause);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
        advance(5);
        // While paused, the clock moves on but the shown time stays.
        assertEquals("00:05", text(screen, R.id.run_time));
        click(screen, R.id.play);
        waitForPlays(userId, dayId, 2);
        // The 5.5 s already played plus 61 s passes the 65-second length, so playback ends.
        advance(61);
        waitForToast("Completed");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());

        screen.onBackPressed();
        assertEquals("preparation", waitForStart(ChooseActivity.class).getStringExtra("type"));
        // Leaving with back must release the player, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void seekBarFollowsPlaybackAndSeeksWhereItIsTouched() throws Exception {
        IVFPlayerActivity screen = openPlayer(new Intent(app, IVFPlayerActivity.class)
                .putExtra("type", "sleep").putExtra("audio_url", "file:///sdcard/sleep/Day%201"), 40000);
        CircularSeekBar bar = (CircularSeekBar) screen.findViewById(R.id.circularSeekbar);
        assertTrue(bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // A touch at the right edge, half way down, is a quarter turn of the circle, and a quarter
        // of 40000 ms is 10000 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        assertEquals(10000, bar.getProgress(), 200);
        // One second of looper time lets the seek reach the player and the shown time.
        advance(1);
        assertEquals(10000, player.getCurrentPositionRaw(), 200);
        assertEquals("00:10", text(screen, R.id.run_time));

        click(screen, R.id.play);
        advance(2);
        // Two seconds of play from 10000 ms gives about 12000 ms; the margin is wider to allow for
        // the timer's steps.
        assertEquals(12000, bar.getProgress(), 400);

        click(screen, R.id.ll_programmes);
        waitForStart(AllProgrammes.class);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void theOtherPlayerScreensOpen() {
        // Each screen only has to be created, started and resumed without throwing and have a
        // content view.
        assertTrue(open(MindFulPlayerActivity.class).findViewById(android.R.id.content) != null);
        assertTrue(open(PrepTenPlayer.class).findViewById(android.R.id.content) != null);
        assertTrue(open(TwoWeekWaitPlayerActivity.class).findViewById(android.R.id.content) != null);
    }
}
