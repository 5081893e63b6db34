/*
 * Drives DialogTools from a Probe page and reads each dialog back through ShadowDialog. It covers
 * the modeless loading overlay, the modal CustomLoadingDialog, and one-, two- and three-button
 * alerts. click records the message and the visible button labels before clicking, so one
 * assertion covers both the layout and, through the log, the listener's effect. The end pins two
 * cases where no dialog appears at all: a finishing page and no active network.
 */
package com.pingan.common.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.pingan.common.*;
import com.pingan.common.view.*;
import com.pingan.investor.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DialogToolsTest {

	@Test
	public void loadingAlertsAndTheirLimits() {
		Probe a = Probe.open();
		DialogTools d = a.getDialogTools();
		View pop = (View) a.findViewById(R.id.loadingImageView).getParent();
		d.showModelessLoadingDialog();
		assertEquals(View.VISIBLE, pop.getVisibility());
		d.showModelLoadingDialog();
		Dialog first = ShadowDialog.getLatestDialog();
		d.showModelLoadingDialog(); // a second request before the first ends
		Dialog load = ShadowDialog.getLatestDialog();
		assertTrue(load instanceof CustomLoadingDialog && load.isShowing());
		// One dismiss must close both modal dialogs and hide the overlay.
		d.dismissLoadingdialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, pop.getVisibility());
		assertFalse(load.isShowing() || first.isShowing());

		List<String> log = new ArrayList<>();
		// The listener logs the button label and whether the latest dialog is still showing at
		// click time. This tells which buttons close their dialog before calling back.
		View.OnClickListener l = v -> log.add(((TextView) v).getText() + " " + ShadowDialog.getLatestDialog().isShowing());
		d.showModelLoadingDialog();
		load = ShadowDialog.getLatestDialog();
		d.showOneButtonAlertDialog("m1", a, "OK", l);
		// Opening an alert closes the running modal loading dialog.
		assertFalse(load.isShowing());
		assertEquals("m1|OK", click(R.id.confirmBtn));
		d.showTwoButtonAlertDialog("m2", a, "L", "R", l, null);
		assertEquals("m2|L|R", click(R.id.leftBtn));
		d.showThreeButtonAlertDialog("m3", a, "L", "M", "R", null, l, l);
		assertEquals("m3|L|M|R", click(R.id.rightBtn));
		// R left the three-button dialog showing, so M can still be clicked on it.
		click(R.id.midBtn);
		// OK, L and M closed their dialogs before the callback ran; R did not.
		assertEquals("[OK false, L false, R true, M false]", log.toString());
		// The boolean overload uses the default confirm label, and confirming finishes the page.
		d.showOneButtonAlertDialog("m4", a, true);
		assertEquals("m4|确定", click(R.id.confirmBtn));
		assertTrue(a.isFinishing());
		Dialog last = ShadowDialog.getLatestDialog();
		d.showOneButtonAlertDialog("m5", a, "OK", l); // none on a finishing page
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		d.showModelLoadingDialog(); // none without network
		// Neither request added a dialog, so the latest is still the one from before.
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	/** Message and visible button texts of the shown dialog, then clicks button id. */
	private static String click(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String s = ((TextView) d.findViewById(R.id.messageTV)).getText().toString();
		// Only VISIBLE buttons are listed, so the result shows which buttons each variant uses.
		for (int b : new int[] {R.id.confirmBtn, R.id.leftBtn, R.id.midBtn, R.id.rightBtn}) {
			TextView t = d.findViewById(b);
			if (t.getVisibility() == View.VISIBLE) s += "|" + t.getText();
		}
		d.findViewById(id).performClick();
		return s;
	}
}
