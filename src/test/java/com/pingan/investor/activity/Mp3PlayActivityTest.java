/*
 * Opens Mp3PlayActivity from an mp3 link on the home page and plays against ShadowMediaPlayer's
 * fake media. The registered MediaInfo gives a 65000 ms duration and a 500 ms preparation delay.
 * The second test registers -1 as the delay and fires the player's error listener itself. Between
 * them they check the loading state, time labels, seek range, pause and resume, the STREAM_MUSIC
 * volume bar, both back controls, and that an Intent without the URL finishes at once.
 */
package com.pingan.investor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pingan.investor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Mp3PlayActivityTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void playsTheLinkedMp3() throws Exception {
		HomeActivity h = HomeScreenTest.home();
		String url = HomeScreenTest.PAGE + "m/call_2023.mp3";
		// Media info must be registered before the player is given this data source, so it comes
		// before the link is clicked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(h, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(65000, 500));
		AudioManager am = h.getSystemService(AudioManager.class);
		// The volume is set before the activity opens, so the volume bar starts at 5.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		WebView w = h.findViewById(R.id.webview);
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
		Intent i = shadowOf(h).getNextStartedActivity();
		Activity p = HomeScreenTest.open(i);
		SeekBar seek = p.findViewById(R.id.sb_mp3_progress), vol = p.findViewById(R.id.sb_volume_progress);
		// The title is the URL's last segment without the .mp3 extension.
		assertEquals("call_2023", text(p, R.id.tv_mp3_title));
		// Until preparation ends, the loading image shows and the play/pause button stays
		// disabled.
		assertTrue(p.findViewById(R.id.loadingImageView).isShown());
		assertFalse(p.findViewById(R.id.status_button).isEnabled());
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), vol.getMax());
		assertEquals(5, vol.getProgress());

		// After 2 s, preparation (500 ms) is done and about 1.5 s has played. That gives a
		// position of 00:01, and the 65000 ms total reads 01:05.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertFalse(p.findViewById(R.id.loadingImageView).isShown());
		assertEquals("01:05", text(p, R.id.tv_mp3_total));
		assertEquals("00:01", text(p, R.id.tv_mp3_position));
		assertEquals(65000, seek.getMax());
		assertTrue(seek.getProgress() >= 1000);
		assertFalse(p.findViewById(R.id.status_button).isSelected());
		// The first click pauses and marks the button selected; the position then stays at 00:01
		// over 2 more seconds.
		p.findViewById(R.id.status_button).performClick();
		assertTrue(p.findViewById(R.id.status_button).isSelected());
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals("00:01", text(p, R.id.tv_mp3_position));
		// The second click resumes; about 1.5 s plus 1 s gives 00:02.
		p.findViewById(R.id.status_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("00:02", text(p, R.id.tv_mp3_position));
		assertFalse(p.findViewById(R.id.status_button).isSelected());

		// The listener is called directly with fromUser true, and the new progress is written to
		// the music stream volume.
		shadowOf(vol).getOnSeekBarChangeListener().onProgressChanged(vol, 2, true);
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The log is cleared so the IR0003 check sees only this back click.
		ShadowLog.reset();
		p.findViewById(R.id.title_left_bt).performClick();
		assertTrue(p.isFinishing());
		assertTrue(HomeScreenTest.log().contains("onEvent IR0003"));
		// The activity is reopened with the same Intent to test the second back control.
		p = HomeScreenTest.open(i);
		p.findViewById(R.id.title_left_text).performClick();
		assertTrue(p.isFinishing());
		// Without the MP3URL extra, the activity finishes during setup.
		assertTrue(HomeScreenTest.open(new Intent(h, Mp3PlayActivity.class)).isFinishing());
	}

	/** A stream that fails to prepare ends the loading with a toast. */
	@Test
	public void failedLoadEndsTheLoading() throws Exception {
		String url = HomeScreenTest.PAGE + "m/bad.mp3";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Mp3PlayActivity.class).putExtra(Mp3PlayActivity.MP3URL, url);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
				new ShadowMediaPlayer.MediaInfo(65000, -1));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Captures the shadow of each player the activity creates, so the test can fire the first
		// one's error listener.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		Activity p = HomeScreenTest.open(i);
		players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(p.findViewById(R.id.loadingImageView).isShown());
		assertFalse(p.findViewById(R.id.status_button).isEnabled());
		assertEquals(p.getString(R.string.download_failed_toast), ShadowToast.getTextOfLatestToast());
	}
}
