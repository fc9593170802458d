package com.quadalio.zongheng.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.login.LoginActivity;

import org.robolectric.shadows.ShadowToast;

/** What the login tests share: the login screen as the My tab opens it, and the SMS the backend sent. */
public abstract class LoginTestBase extends AppTestBase {

	/** Taps the My tab while signed out: the login screen opens. */
	protected static LoginActivity openLogin(MainActivity main) {
		clickText(main, "我的");
		return next(main, LoginActivity.class);
	}

	/** The code the backend stand-in sent to the phone (it prints it on its console, where the user reads it). */
	protected static String sms(String mobile, String type) {
		return backend.db.getAsJsonObject("sms_codes").get(mobile + "/" + type).getAsString();
	}

	/** The backend's member with this mobile number, or null. */
	protected static JsonObject member(String mobile) {
		for (JsonElement u : backend.list("users")) {
			if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	/** The view with this id that is on screen (screens under the top fragment keep their views, hidden). */
	protected static View shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	private static View shown(View v, int id) {
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper until a toast shows (after clearing the earlier ones); returns its text. */
	protected static String toastAfter(Runnable action) throws Exception {
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
