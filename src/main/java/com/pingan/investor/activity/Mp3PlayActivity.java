/*
 * Plays an audio address passed in the launching intent's extras under MP3URL, showing its name,
 * the elapsed and total time, a seek bar and a volume bar for the music stream. process() checks
 * the extra, builds the views with the play button and progress bar disabled, then prepares a
 * MediaPlayer asynchronously. onPrepared enables the controls, sizes the progress bar to the
 * duration in milliseconds, and starts both playback and the 100 ms updateThread loop on the
 * shared handler. The play button's selected state means paused, and clicking it pauses or resumes
 * the player and the loop together. onDestroy stops the loop and releases the player.
 */
package com.pingan.investor.activity;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.investor.R;
import com.pingan.investor.bean.LanguageType;
import com.pingan.investor.common.Constants;
import com.pingan.investor.common.TCAgentConstants;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;

public class Mp3PlayActivity extends BaseActivity {

	private TextView title;
	private ImageView status_button;
	private TextView timePosition;
	private TextView timeTotal;
	private SeekBar mp3Progress;
	private SeekBar volumeProgress;
	/**
	 * intent传送过来的mp3地址的key
	 */
	public final static String MP3URL = "mp3url";

	private String mp3url;

	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;

	@Override
	protected void process(Bundle savedInstanceState) {
		// Any missing piece of the extra closes the screen before the loading dialog or the views
		// are touched.
		if (this.getIntent() == null || this.getIntent().getExtras() == null
				|| this.getIntent().getExtras().getString(MP3URL) == null) {
			finish();
			return;
		}
		// The dialog stays up until onPrepared or showLoadFailed dismisses it.
		dialogTools.showModelessLoadingDialog();

		mp3url = this.getIntent().getExtras().getString(MP3URL);
		initViews();
		initVolumeProcess();
		mediaPlayer = new MediaPlayer();

		try {
			mediaPlayer.setDataSource(this, Uri.parse(mp3url));
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					status_button.setEnabled(true);
					mp3Progress.setEnabled(true);
					dialogTools.dismissLoadingdialog();
					// Because the bar's max is the duration in milliseconds, a progress value can
					// be passed straight to seekTo.
					mp3Progress.setMax(mp.getDuration());
					timeTotal.setText(timeFormat(mp.getDuration()));
					mp.start();
					// updateThread reposts itself, so this one post keeps the refresh running
					// until removeCallbacks is called.
					handler.postDelayed(updateThread, 100);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Rewinds and marks the button selected, which is the paused state, so the
					// next click deselects it and calls start() from the beginning.
					mediaPlayer.seekTo(0);
					status_button.setSelected(true);
				}
			});
			// A failed preparation ends the loading, and the controls stay disabled.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					showLoadFailed();
					// Returning true tells MediaPlayer the error was handled, so
					// OnCompletionListener is not called as well.
					return true;
				}
			});
			// Returns at once; the outcome arrives later through onPrepared or onError.
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Illegal argument exception on " + mp3url);
			showLoadFailed();
		} catch (IllegalStateException e) {
			Log.e(TAG, "Illegal State exception on " + mp3url);
			showLoadFailed();
		} catch (IOException e) {
			Log.e(TAG, "I/O exception on " + mp3url);
			showLoadFailed();
		}
	}

	private void showLoadFailed() {
		dialogTools.dismissLoadingdialog();
		if (Constants.languageType == LanguageType.CHINESE) {
			Toast.makeText(this, R.string.download_failed_toast, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.download_failed_toast_e, Toast.LENGTH_SHORT).show();
		}
	}

	private void initVolumeProcess() {
		// The volume bar runs from 0 to the stream's maximum index, so its progress is a volume
		// index that can be set directly.
		audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		  
		// 最大音量
		int volume_max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 当前音量
		int volume_current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeProgress.setMax(volume_max);
		volumeProgress.setProgress(volume_current);
	}

	private void initViews() {
		initTitleView();
		title = (TextView) findViewById(R.id.tv_mp3_title);
		timePosition = (TextView) findViewById(R.id.tv_mp3_position);
		timeTotal = (TextView) findViewById(R.id.tv_mp3_total);
		mp3Progress = (SeekBar) findViewById(R.id.sb_mp3_progress);
		volumeProgress = (SeekBar) findViewById(R.id.sb_volume_progress);
		status_button = (ImageView) findViewById(R.id.status_button);
		// Both controls stay disabled until onPrepared, so no click or drag reaches a player that
		// is not yet prepared.
		status_button.setEnabled(false);
		mp3Progress.setEnabled(false);

		title.setText(getMp3Name());

		status_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (status_button.isEnabled()) {
					// Selected means paused: turning it off resumes playback and the loop, and
					// turning it on removes the loop before pausing.
					status_button.setSelected(!status_button.isSelected());
					if (!status_button.isSelected()) {
						mediaPlayer.start();
						handler.postDelayed(updateThread, 100);
					} else {
						handler.removeCallbacks(updateThread);
						mediaPlayer.pause();
					}
				}
			}
		});

		mp3Progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek; the updateThread's setProgress calls arrive with fromUser
				// false, so they don't feed back into seekTo.
				if (fromUser) {
					mediaPlayer.seekTo(progress);
				}
			}
		});
		
		volumeProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Flags of 0 change the volume without showing the system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
				}
			}
		});
	}

	private String getMp3Name() {
		String result = "";
		if (mp3url != null) {
			int start = mp3url.lastIndexOf("/");
			int end = mp3url.lastIndexOf(".");
			if (start == -1 || end == -1 || (start + 1) >= end) {
				if (start != -1 && (start + 1) <= mp3url.length()) {
					result = mp3url.substring(start + 1);
				}
			} else {
				result = mp3url.substring(start + 1, end);
			}
		}
		return result;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_mp3play;
	}

	@Override
	protected void onDestroy() {
		// Removes the loop before releasing; nulling the field also makes any run already in
		// progress skip the player calls.
		handler.removeCallbacks(updateThread);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * For example, 3725000 ms gives h=1, m=2, s=5 and "01:02:05", while 65000 ms has no hours and
	 * gives "01:05".
	 */
	@SuppressLint("DefaultLocale")
	private String timeFormat(int milliseconds) {
		int h = milliseconds / (1000 * 60 * 60);
		int m = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int s = (milliseconds % (1000 * 60)) / 1000;
		String result = "";
		if (h > 0) {
			result = String.format("%02d:%02d:%02d", h, m, s);
		} else {
			result = String.format("%02d:%02d", m, s);
		}

		return result;
	}

	/**
	 * It is created while the activity is constructed on the main thread, so its runnables can
	 * update views.
	 */
	Handler handler = new Handler();
	// 每100毫秒刷新一次播放进度
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				mp3Progress.setProgress(mediaPlayer.getCurrentPosition());
				timePosition.setText(timeFormat(mediaPlayer.getCurrentPosition()));
			}
			handler.postDelayed(updateThread, 100);
		}
	};

	/**
	 * The back arrow and the back text both log the same analytics event and then finish the
	 * screen.
	 */
	private void initTitleView() {
		ImageView left_bt = (ImageView) findViewById(R.id.title_left_bt);
		TextView left_tv = (TextView) findViewById(R.id.title_left_text);
		TextView right_tv = (TextView) findViewById(R.id.title_right_text);
		left_bt.setImageResource(R.drawable.title_back);
		left_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(Mp3PlayActivity.this, TCAgentConstants.getTitleBack());
				finish();
			}
		});
		left_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TCAgent.onEvent(Mp3PlayActivity.this, TCAgentConstants.getTitleBack());
				finish();
			}
		});
		if (Constants.languageType == LanguageType.CHINESE) {
			left_tv.setText(getString(R.string.back));
			right_tv.setText(R.string.investor_relations);
		} else {
			left_tv.setText(getString(R.string.back_e));
			right_tv.setText(R.string.investor_relations_e);
		}
		right_tv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		// Ends the page-view timing that onResume starts.
		TCAgent.onPageEnd(Mp3PlayActivity.this, TCAgentConstants.getPlayPv());
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(Mp3PlayActivity.this, TCAgentConstants.getPlayPv());
	}
}
