/*
 * A single shared audio player. getInstance creates one instance on first use, and init replaces
 * any previous track; because init calls release first, which clears the old views and listeners,
 * a screen must call the setters after init, not before. The setters wire play and pause views, a
 * circular seek bar and time labels to the player. While playing, a main-looper runnable refreshes
 * the seek bar and elapsed time every 200 ms and stops rescheduling itself once playback stops.
 * Play and pause taps and track completion are passed on to the listener lists.
 */
package com.app.mindfulivf.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.mindfulivf.customseekbar.CircularSeekBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's one audio player. init loads a track; the views set on it are kept current while
 * it plays. release stops the track and forgets the views and listeners.
 */
public class AudioWife {

	private static final int UPDATE_INTERVAL = 200;
	private static AudioWife mAudioWife;

	/**
	 * Bound to the main looper so progress updates touch views on the UI thread, whichever thread
	 * posts them.
	 */
	private final Handler mProgressUpdateHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	private View mPlayButton, mPauseButton;
	private CircularSeekBar mSeekBar;
	private TextView mRunTime, mTotalTime;
	private final ArrayList<MediaPlayer.OnCompletionListener> mCompletionListeners = new ArrayList<MediaPlayer.OnCompletionListener>();
	private final ArrayList<View.OnClickListener> mPlayListeners = new ArrayList<View.OnClickListener>();
	private final ArrayList<View.OnClickListener> mPauseListeners = new ArrayList<View.OnClickListener>();

	private final Runnable mUpdateProgressTask = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// Reschedules only while playing; after a pause or completion the loop ends until play
			// posts it again.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mProgressUpdateHandler.postDelayed(this, UPDATE_INTERVAL);
			}
		}
	};

	public static AudioWife getInstance() {
		if (mAudioWife == null) {
			mAudioWife = new AudioWife();
		}
		return mAudioWife;
	}

	public AudioWife init(Context context, Uri uri) {
		// Releasing first frees the previous player and forgets the previous screen's views and
		// listeners.
		release();
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(context, uri);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			Log.e("AudioWife", "Cannot load " + uri + ": " + e);
			mMediaPlayer.release();
			mMediaPlayer = null;
			return this;
		}
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				updatePlayPauseViews();
				updateProgress();
				// Iterates over a copy, so a listener that adds listeners while being called does
				// not break the loop.
				for (MediaPlayer.OnCompletionListener listener : new ArrayList<MediaPlayer.OnCompletionListener>(mCompletionListeners)) {
					listener.onCompletion(mp);
				}
			}
		});
		return this;
	}

	private void play() {
		// Ignored with no track or when already playing, so a second tap neither restarts the
		// track nor starts a second update loop.
		if (mMediaPlayer == null || mMediaPlayer.isPlaying()) {
			return;
		}
		mMediaPlayer.start();
		updatePlayPauseViews();
		// Removing before posting keeps at most one update loop queued.
		mProgressUpdateHandler.removeCallbacks(mUpdateProgressTask);
		mProgressUpdateHandler.post(mUpdateProgressTask);
	}

	private void pause() {
		if (mMediaPlayer == null) {
			return;
		}
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mProgressUpdateHandler.removeCallbacks(mUpdateProgressTask);
		updatePlayPauseViews();
	}

	public AudioWife setPlayView(View play) {
		mPlayButton = play;
		// A tap first starts playback, then informs the play listeners; setting a view again
		// replaces its previous click listener.
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
				for (View.OnClickListener listener : new ArrayList<View.OnClickListener>(mPlayListeners)) {
					listener.onClick(v);
				}
			}
		});
		updatePlayPauseViews();
		return this;
	}

	public AudioWife setPauseView(View pause) {
		mPauseButton = pause;
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pause();
				for (View.OnClickListener listener : new ArrayList<View.OnClickListener>(mPauseListeners)) {
					listener.onClick(v);
				}
			}
		});
		updatePlayPauseViews();
		return this;
	}

	public AudioWife setSeekBar(CircularSeekBar seekBar) {
		mSeekBar = seekBar;
		if (mMediaPlayer != null) {
			// Max is the track length in milliseconds, so progress equals the playback position;
			// with no track the bar keeps its old max.
			mSeekBar.setMax(mMediaPlayer.getDuration());
		}
		mSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
			@Override
			public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek; progress set by updateProgress reports fromUser false, so
				// it never seeks back into the player.
				if (fromUser && mMediaPlayer != null) {
					mMediaPlayer.seekTo(progress);
					if (mRunTime != null) {
						mRunTime.setText(formatTime(progress));
					}
				}
			}
		});
		updateProgress();
		return this;
	}

	public AudioWife setRuntimeView(TextView runTime) {
		mRunTime = runTime;
		updateProgress();
		return this;
	}

	public AudioWife setTotalTimeView(TextView totalTime) {
		mTotalTime = totalTime;
		if (mMediaPlayer != null) {
			mTotalTime.setText(formatTime(mMediaPlayer.getDuration()));
		}
		return this;
	}

	public AudioWife addOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mCompletionListeners.add(listener);
		return this;
	}

	public AudioWife addOnPlayClickListener(View.OnClickListener listener) {
		mPlayListeners.add(listener);
		return this;
	}

	public AudioWife addOnPauseClickListener(View.OnClickListener listener) {
		mPauseListeners.add(listener);
		return this;
	}

	// Stops and frees the player, and forgets the views and listeners of the screen.
	public void release() {
		mProgressUpdateHandler.removeCallbacks(mUpdateProgressTask);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPlayButton = null;
		mPauseButton = null;
		mSeekBar = null;
		mRunTime = null;
		mTotalTime = null;
		mCompletionListeners.clear();
		mPlayListeners.clear();
		mPauseListeners.clear();
	}

	// Shows play while stopped and pause while playing.
	private void updatePlayPauseViews() {
		boolean playing = mMediaPlayer != null && mMediaPlayer.isPlaying();
		if (mPlayButton != null) {
			mPlayButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		}
		if (mPauseButton != null) {
			mPauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
		}
	}

	private void updateProgress() {
		if (mMediaPlayer == null) {
			return;
		}
		int position = mMediaPlayer.getCurrentPosition();
		if (mSeekBar != null) {
			mSeekBar.setProgress(position);
		}
		if (mRunTime != null) {
			mRunTime.setText(formatTime(position));
		}
	}

	private static String formatTime(int millis) {
		// Minutes are not wrapped at 60, so 3,725,000 ms shows as 62:05.
		return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
	}
}
