package com.norlemex.ly.circle;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;

import org.robolectric.RuntimeEnvironment;

/** What the circle tests share: posts in the stand-in, and finding and touching what a feed shows. */
class Circles {

	/** A circle post (noticeType 0) by the user, as notice/publish stores it. */
	/** Logs in as 13800000001 and opens the 发现 tab. */
	static Activity circle() throws Exception {
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.my).performClick();
		BackendRule.settle();
		return main;
	}

	static JsonObject post(Store store, JsonObject user, String text, String photos, int hotId) {
		JsonObject notice = new JsonObject();
		notice.add("user_id", user.get("id"));
		notice.addProperty("noticeType", 0);
		notice.addProperty("content", text);
		notice.addProperty("photos", photos);
		notice.addProperty("nType", 1);
		notice.addProperty("videoUrl", "");
		notice.addProperty("hot_id", hotId);
		notice.addProperty("create_time", Store.now());
		notice.addProperty("update_time", Store.now());
		return store.insert("notice", notice);
	}

	static ListView feed(Activity screen) {
		return Launcher.pull(screen, R.id.friendster_list_content).getRefreshableView();
	}

	/** The shown row of the list whose post text is the given one. */
	static View row(ListView list, String text) {
		layout();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView detail = (TextView) list.getChildAt(i).findViewById(R.id.notice_detail);
			if (detail != null && text.equals(detail.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The screen is left for another and comes back (paused, then resumed with its fragments). */
	static void comeBackTo(Activity screen) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		BackendRule.settle();
	}

	/** Lets the screen lay itself out (a frame passes). */
	static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** A comment line under a row, by its position. */
	static TextView commentLine(View row, int position) {
		return (TextView) ((ListView) row.findViewById(R.id.replay_list)).getAdapter().getView(position, null, null);
	}

	/** Clicks a view in the popup shown last. */
	static void clickInPopup(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
		BackendRule.settle();
	}

}
