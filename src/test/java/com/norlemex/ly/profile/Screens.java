package com.norlemex.ly.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;

/** Moving between the screens as a user does: opening the one a screen asks for and coming back to it. */
class Screens {

	/** Logs in and shows the 我的 tab; the main screen. */
	static Activity me(String mobile) throws Exception {
		Activity main = Launcher.logIn(mobile, "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		return main;
	}

	/** Taps the row (a view of this screen) and returns the screen it opens. */
	static ActivityController<? extends Activity> open(Activity screen, int row) throws Exception {
		screen.findViewById(row).performClick();
		return Launcher.next(screen);
	}

	/** The upper screen has closed: the one below gets its result (if it asked for one) and shows again. */
	static void back(ActivityController<? extends Activity> below, Activity upper) {
		below.pause();
		ShadowActivity shadow = shadowOf(upper);
		if (shadow.getResultIntent() != null) {
			shadowOf(below.get()).receiveResult(upper.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		}
		below.resume();
		BackendRule.settle();
	}


	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
