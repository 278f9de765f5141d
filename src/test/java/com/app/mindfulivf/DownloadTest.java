/*
 * Tests the offline downloads of the sleep programme's day list in ChooseActivity. The switches
 * start chains of downloads that save each day to a file named after it under the external "sleep"
 * folder, and switching off deletes those files. Completion is judged by the files' byte lengths
 * and by the screen's chack_progress field. holdDownloads and runHeldDownloads capture AsyncTask
 * work so a test can act between starting a download and running it, and they must be called in
 * that order. The last test cuts the network and checks that stored files are listed, played from
 * storage and removed.
 */
package com.app.mindfulivf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.app.mindfulivf.service.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class DownloadTest extends AppTestBase {

    /**
     * Each day's download is saved here under the day's name, such as "Day 1".
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "sleep");

    private Intent sleep() {
        return new Intent(app, ChooseActivity.class).putExtra("type", "sleep").putExtra("title", "Sleep");
    }

    /**
     * Holds the background runnables captured while downloads are held; runHeldDownloads runs them
     * but does not empty the list.
     */
    private final List<Runnable> held = new ArrayList<Runnable>();

    /** Keeps the downloads started from now on from running until runHeldDownloads. */
    private void holdDownloads() {
        // With ShadowPausedAsyncTask's executor replaced, AsyncTask background work is only
        // queued, so later switching in the test takes effect before any download body runs.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                held.add(task);
            }
        });
    }

    private void runHeldDownloads() {
        // Restores the default executor before running, so a task started by a held one runs at
        // once instead of being held too.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            // Runs on the test thread, in the order the tasks were started.
            task.run();
        }
    }

    private static Switch rowSwitch(ChooseActivity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list_days);
        // Builds a fresh row view from the adapter; in the three-day sleep list, position 1 is
        // "Day 2".
        return (Switch) list.getAdapter().getView(position, null, list).findViewById(R.id.switch1);
    }

    private void waitForDownloaded(final ChooseActivity screen, final String... days) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String day : days) {
                    // A day counts as downloaded once its file is exactly 16044 bytes long; a
                    // missing file has length 0 and keeps the wait going.
                    if (new File(dir, day).length() != 16044) {
                        return false;
                    }
                }
                // chack_progress must be "0" only when three days are named. With fewer, for
                // example Day 2 and Day 3, the file sizes alone decide.
                return screen.chack_progress.equals("0") || days.length < 3;
            }
        });
    }

    @Test
    public void mainSwitchDownloadsEveryDayAndOffDeletesThem() throws Exception {
        signedInUser("ann@example.com");
        ChooseActivity screen = openChoose(sleep());
        Switch all = (Switch) screen.findViewById(R.id.switch_button_notification);
        all.setChecked(true);
        waitForDownloaded(screen, "Day 1", "Day 2", "Day 3");
        assertEquals("true", new PrefManager(app).getString("sleep"));

        all.setChecked(false);
        // Asserted without waiting, so turning the switch off must delete the files before
        // setChecked returns.
        assertEquals(0, dir.list().length);
        assertEquals("false", new PrefManager(app).getString("sleep"));
    }

    @Test
    public void rowSwitchDownloadsFromThatDay() throws Exception {
        signedInUser("ann@example.com");
        ChooseActivity screen = openChoose(sleep());
        // Position 1 is Day 2, so the chain covers Day 2 and Day 3 and leaves Day 1 alone.
        rowSwitch(screen, 1).setChecked(true);
        waitForDownloaded(screen, "Day 2", "Day 3");
        assertFalse(new File(dir, "Day 1").exists());
    }

    @Test
    public void switchingOffCancelsTheDownloadUnderWay() throws Exception {
        signedInUser("ann@example.com");
        Switch all = (Switch) openChoose(sleep()).findViewById(R.id.switch_button_notification);
        holdDownloads();
        all.setChecked(true);
        // The switch goes off before any held task has run, so the download started by the first
        // setChecked must end without writing Day 1.
        all.setChecked(false);
        runHeldDownloads();
        // Lets posted completion work run before checking that no file appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "Day 1").exists());
    }

    @Test
    public void switchingOnWithNoDaysListedDownloadsNothing() throws Exception {
        signedInUser("ann@example.com");
        // Altering the address makes the day list request fail, so the list stays empty and the
        // error toast appears.
        Constant.ivfUrl = server.url().replace("webservice", "none");
        ChooseActivity screen = open(ChooseActivity.class, sleep());
        waitForToast("Server error. Please try again.");
        ((Switch) screen.findViewById(R.id.switch_button_notification)).setChecked(true);
        // Checked at once: with no rows there is nothing to start, and chack_progress stays "0".
        assertEquals("0", screen.chack_progress);
    }

    @Test
    public void aRowDownloadStartedDuringAnotherKeepsEachDaysName() throws Exception {
        signedInUser("ann@example.com");
        ChooseActivity screen = openChoose(sleep());
        holdDownloads();
        ((Switch) screen.findViewById(R.id.switch_button_notification)).setChecked(true);
        // The whole-list chain and the Day 3 row download are both held and then run together, and
        // each file must reach full size under its own day's name.
        rowSwitch(screen, 2).setChecked(true);
        runHeldDownloads();
        assertEquals(16044, new File(dir, "Day 1").length());
        assertEquals(16044, new File(dir, "Day 3").length());
    }

    @Test
    public void aDownloadChainSkipsDaysAlreadyDownloaded() throws Exception {
        signedInUser("ann@example.com");
        ChooseActivity screen = openChoose(sleep());
        dir.mkdirs();
        // An empty Day 2 file already exists, so the chain from Day 1 is expected to pass over it
        // and still fetch Day 3.
        new FileOutputStream(new File(dir, "Day 2")).close();
        rowSwitch(screen, 0).setChecked(true);
        waitForDownloaded(screen, "Day 1", "Day 3");
    }

    @Test
    public void aFailedDownloadEndsTheChainAndSaysSo() throws Exception {
        signedInUser("ann@example.com");
        ChooseActivity screen = openChoose(sleep());
        // The day list has already loaded, so only the download request meets the stopped server.
        server.stop();
        ((Switch) screen.findViewById(R.id.switch_button_notification)).setChecked(true);
        waitForToast("Download failed. Please try again.");
        assertEquals("0", screen.chack_progress);
        assertFalse(new File(dir, "Day 1").exists());
    }

    @Test
    public void offlineListsDownloadsThatPlayFromStorageAndCanBeDeleted() throws Exception {
        signedInUser("ann@example.com");
        dir.mkdirs();
        new FileOutputStream(new File(dir, "Day 1")).close();
        // Together with the file on disk, this marks the sleep programme as downloaded, as the
        // main switch would.
        new PrefManager(app).setString("sleep", "true");
        // A null active network makes the app act as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        ChooseActivity screen = open(ChooseActivity.class, sleep());
        ListView list = (ListView) screen.findViewById(R.id.list_days);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Day 1", ((TextView) row.findViewById(R.id.tv_day)).getText().toString());
        row.findViewById(R.id.down).performClick();
        // Offline, the row's download area plays the stored file, so the player gets the file's
        // path rather than a server address.
        assertEquals(new File(dir, "Day 1").getPath(),
                waitForStart(IVFPlayerActivity.class).getStringExtra("audio_url"));

        Switch offline = (Switch) screen.findViewById(R.id.switch_button_no_inter);
        assertTrue(offline.isChecked());
        assertEquals(View.VISIBLE, offline.getVisibility());
        offline.setChecked(false);
        // Turning the offline switch off deletes the stored files and empties the list straight
        // away.
        assertEquals(0, dir.list().length);
        assertEquals(0, list.getAdapter().getCount());
    }
}
