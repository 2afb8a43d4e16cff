/*
 * Robolectric tests of app start and log-in against the backend that BackendRule starts fresh for
 * each test. A first launch lands on the log-in screen. A valid log-in opens the main screen,
 * stores the user's id and name, and makes the next launch skip log-in. A wrong password keeps the
 * log-in screen and toasts the server's reason. The guest link enters the app without an account.
 */
package com.norlemex.ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norlemex.ly.activity.LYActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.fragment.ChatFragment;
import com.norlemex.ly.fragment.CircleFriendsFragment;
import com.norlemex.ly.fragment.IndexFragment;
import com.norlemex.ly.fragment.MoreFragment;
import com.norlemex.ly.manager.SPManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void aNewUserSeesTheLogInScreen() throws Exception {
		Activity screen = Launcher.launch();
		assertTrue(screen instanceof LoginActivity);
		assertTrue(Launcher.text(screen).contains("登录"));
	}

	@Test
	public void logInOpensTheMainScreenWhoseFourTabsOpen() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		Activity main = Launcher.logIn("13800000001", "abc123");

		assertTrue(main instanceof LYActivity);
		assertEquals("1", SPManager.getString("user_id", ""));
		assertEquals("小王", SPManager.getString("name", ""));
		assertTrue(Launcher.text(main).contains("首页"));
		int[] tabs = { R.id.best, R.id.manager, R.id.my, R.id.more };
		Class<?>[] shown = { IndexFragment.class, ChatFragment.class, CircleFriendsFragment.class, MoreFragment.class };
		// Clicks each bottom tab in turn, settles pending work, and checks that the matching
		// fragment is the visible one.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			BackendRule.settle();
			assertTrue(visible((FragmentActivity) main, shown[i]));
		}
		// the next start goes straight to the main screen
		assertTrue(Launcher.launch() instanceof LYActivity);
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersReason() throws Exception {
		server.addUser("13800000002", "abc123", "小李");
		// logIn returns the log-in screen itself when the app starts nothing after the click.
		Activity login = Launcher.logIn("13800000002", "wrong1");

		assertTrue(login instanceof LoginActivity);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// An empty stored user_id shows that no log-in was recorded.
		assertEquals("", SPManager.getString("user_id", ""));
	}

	@Test
	public void aGuestEntersWithoutAnAccount() throws Exception {
		Activity login = Launcher.launch();
		login.findViewById(R.id.tv_login_visitor).performClick();
		Activity main = Launcher.follow(login);

		assertTrue(main instanceof LYActivity);
		assertEquals("visitor", SPManager.getString("visitor", ""));
	}

	private static boolean visible(FragmentActivity activity, Class<?> type) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Fragments added for earlier tabs but now hidden don't count; only a visible instance
			// of the type passes.
			if (type.isInstance(fragment) && fragment.isVisible()) {
				return true;
			}
		}
		return false;
	}
}
