/*
 * Checks the activity stack that ScreenManager keeps as a single shared instance. Activities are
 * pushed onto it; popAllActivityExceptOne finishes every activity on the stack whose class differs
 * from the one given. popActivity takes an activity off the stack, and the assertions show it
 * stays open.
 */
package com.norlemex.ly.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {
	/**
	 * Two empty subclasses give the stack distinct classes, so popAllActivityExceptOne has
	 * something to tell apart by class.
	 */
	public static class HomeActivity extends Activity {
	}

	public static class DetailActivity extends Activity {
	}

	@Test
	public void popAllExceptOneFinishesTheOthers() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		ScreenManager sm = ScreenManager.getScreenManager();
		sm.pushActivity(home);
		sm.pushActivity(detail);
		// The same activity is pushed twice, and the assertion shows that a duplicate entry still
		// ends with that activity finishing.
		sm.pushActivity(detail);
		sm.pushActivity(other);

		sm.popAllActivityExceptOne(HomeActivity.class);

		assertFalse(home.isFinishing());
		assertTrue(detail.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void poppedActivityIsLeftOpen() {
		Activity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
		ScreenManager sm = ScreenManager.getScreenManager();
		sm.pushActivity(detail);
		// Once popped, detail is no longer on the stack, so the later pop-all cannot reach it and
		// it stays open.
		sm.popActivity(detail);

		sm.popAllActivityExceptOne(HomeActivity.class);

		assertFalse(detail.isFinishing());
	}
}
