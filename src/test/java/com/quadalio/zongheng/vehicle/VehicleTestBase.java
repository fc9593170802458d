package com.quadalio.zongheng.vehicle;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;

/** Helpers of the vehicle tests: the stored member and taps inside a dialog. */
public abstract class VehicleTestBase extends AppTestBase {

	/** Starts the app, signs in from the My tab and goes back to the home tab, whose car card then shows. */
	protected static MainActivity startSignedIn(String user) throws Exception {
		final MainActivity main = startApp();
		signIn(main, user, "123456");
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
		idle();
		waitFor(() -> main.findViewById(R.id.cardview_addcar) != null);
		return main;
	}

	protected static JsonObject user(int uid) {
		for (JsonElement u : backend.db.getAsJsonArray("users")) {
			if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/** Taps the view with this text in the dialog, or its nearest clickable parent. */
	protected static void tap(Dialog dialog, String text) {
		idle();
		View v = find(dialog.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in the dialog; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
