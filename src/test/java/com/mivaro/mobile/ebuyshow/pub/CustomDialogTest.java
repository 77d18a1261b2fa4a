/*
 * Opens ShowBaseActivity's two dialogs and checks them: displayDialog with one listener, whose
 * left button runs that listener and then removes the dialog, and displayAlertMessag, which shows
 * only the right button. Each dialog is found by the fragment tag "CustomDialog" after the main
 * looper is idled, because fragment transactions run on a later pass of the looper.
 */
package com.mivaro.mobile.ebuyshow.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** F3: the dialogs of displayAlertMessag and displayDialog. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

	@Test
	public void buttonsRunListenerThenClose() {
		ShowBaseActivity activity = Robolectric.buildActivity(ShowBaseActivity.class).setup().get();
		final boolean[] clicked = new boolean[1];
		activity.displayDialog(null, "Delete?", "Yes", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked[0] = true;
			}
		}, null, null);
		// Without this idle the committed fragment transaction has not run yet, and
		// findFragmentByTag would return null.
		ShadowLooper.idleMainLooper();
		CustomDialog f = (CustomDialog) activity.getFragmentManager().findFragmentByTag("CustomDialog");
		Dialog d = f.getDialog();
		// Not cancelable: back presses and outside touches leave it open, so only its buttons
		// close it.
		assertFalse(f.isCancelable());
		// A null title hides the title view.
		assertEquals(View.GONE, d.findViewById(R.id.custom_dialog_title).getVisibility());
		assertEquals("Delete?", ((TextView) d.findViewById(R.id.custom_dialog_message)).getText().toString());
		assertEquals("OK", ((Button) d.findViewById(R.id.custom_dialog_right)).getText().toString());
		d.findViewById(R.id.custom_dialog_left).performClick();
		// Lets the dismissal's removal of the fragment run, so the tag lookup below sees it gone.
		ShadowLooper.idleMainLooper();
		assertTrue(clicked[0]);
		assertNull(activity.getFragmentManager().findFragmentByTag("CustomDialog"));

		// the alert has one button, the confirm word
		activity.displayAlertMessag("Saved");
		ShadowLooper.idleMainLooper();
		d = ((CustomDialog) activity.getFragmentManager().findFragmentByTag("CustomDialog")).getDialog();
		assertEquals(View.GONE, d.findViewById(R.id.custom_dialog_left).getVisibility());
		d.findViewById(R.id.custom_dialog_right).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(activity.getFragmentManager().findFragmentByTag("CustomDialog"));
	}
}
