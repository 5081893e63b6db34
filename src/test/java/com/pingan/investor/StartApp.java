/*
 * Follows the same path a device takes at start-up. open turns each Intent into a set-up activity
 * of the class the Intent names. The splash's start of the next screen is read back from its
 * shadow after the looper idles. labels then walks the menu frame depth-first and gathers every
 * text it shows. Only printed output is produced; nothing is asserted.
 */
package com.pingan.investor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The start: does the Android host's part. Launches the manifest's MAIN/LAUNCHER activity (with the
 * manifest's Application), lets the splash's 3 s pass, opens the screen it starts and prints what
 * that screen shows. Left out of the suite; run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = open(launch);
		System.out.println("launcher: " + splash.getClass().getName() + " (" + splash.getApplication().getClass().getName() + ")");
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		// getNextStartedActivity gives null if the splash started nothing yet, and open then fails
		// on getComponent.
		Activity screen = open(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) screen.findViewById(R.id.title_text);
		System.out.println("activity: " + screen.getClass().getName() + (splash.isFinishing() ? " (splash finished)" : ""));
		// The home screen shows its title as a background image with empty text, so empty text is
		// printed as a placeholder.
		System.out.println("title: " + (title.getText().length() > 0 ? title.getText() : "[title image]")
				+ " | language button: " + ((TextView) screen.findViewById(R.id.title_right_text)).getText());
		System.out.println("page: " + shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
		StringBuilder menu = new StringBuilder();
		labels(screen.findViewById(R.id.menu_frame), menu);
		System.out.println("menu:" + menu);
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the named component is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs the activity through create, start and resume, so its views exist before the
		// caller reads them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Buttons extend TextView, so their text is printed too; a ViewGroup is walked child by child,
	 * in order, and any other view adds nothing.
	 */
	private static void labels(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				labels(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
