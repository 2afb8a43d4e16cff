package com.norlemex.ly.trips;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.Bimp;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** What the trip tests share: invitations in the stand-in, the 我的 rows, list rows, the camera. */
class Trips {

	/** An invitation as dating/add stores it, with its group. */
	static JsonObject invitation(Store store, JsonObject user, int type, String content, String photos) {
		JsonObject group = new JsonObject();
		group.addProperty("name", content);
		group.add("user_id", user.get("id"));
		store.insert("group", group);
		JsonObject member = new JsonObject();
		member.add("group_id", group.get("id"));
		member.add("user_id", user.get("id"));
		store.insert("group_member", member);
		JsonObject dating = new JsonObject();
		dating.addProperty("type", type);
		dating.addProperty("title", content);
		dating.addProperty("content", content);
		dating.addProperty("photos", photos);
		dating.add("create_user_id", user.get("id"));
		dating.add("group_id", group.get("id"));
		dating.addProperty("create_time", Store.now());
		return store.insert("dating", dating);
	}

	/** Logs in and opens the row of the 我的 tab. */
	static Activity me(String mobile, int row) throws Exception {
		Activity main = Launcher.logIn(mobile, "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(row).performClick();
		return Launcher.follow(main);
	}

	static ListView list(Activity screen, int frameId) {
		return Launcher.pull(screen, frameId).getRefreshableView();
	}

	/** The shown row of the list with a text view (id given) showing the text. */
	static View row(ListView list, int textId, String text) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(textId);
			if (shown != null && text.equals(shown.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The camera, asked by the screen, takes a small picture; the screen comes back and decodes it. */
	static void takePhoto(ActivityController<Activity> screen, int color) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(screen.get()).getNextStartedActivityForResult();
		Uri uri = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(uri.getPath());
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		int pictures = Bimp.bmp.size();
		screen.pause();
		shadowOf(screen.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
		screen.resume();
		long deadline = System.currentTimeMillis() + 10000;
		while (Bimp.bmp.size() == pictures && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		BackendRule.settle();
	}

}
