package com.norlemex.ly.wallet;

import android.app.Activity;
import android.widget.EditText;

import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;

import org.robolectric.shadows.ShadowToast;

/** Steps the wallet tests take on the app's screens. */
final class Screens {

	/** Opens a row of the main screen's 我的 tab; returns the screen it starts. */
	static Activity openMine(Activity main, int row) throws Exception {
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		return click(main, row);
	}

	/** Clicks a view, lets the requests settle and returns the screen started, or the same one. */
	static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		BackendRule.settle();
		return Launcher.follow(screen);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the toast shows (the pay SDK answers on its own thread); 10 s at most. */
	static String awaitToast(String text) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			BackendRule.settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
