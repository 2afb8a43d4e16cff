/*
 * Drags a WheelView holding six adapter rows and checks which row it settles on. The wheel is
 * sized 200x250 px, and a listener collects every position it reports as selected. touch gives
 * each event an explicit time, so the speed of the gesture is fixed. The finger moves 100px up
 * over 200 ms, then holds still for 700 ms before lifting, so the release carries no fling.
 */
package com.norlemex.ly.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norlemex.ly.view.wheelview.TosAdapterView;
import com.norlemex.ly.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	/** 拖动两条的高度后松手：停在正中的第2条成为选中项，并回调一次 */
	@Test
	public void dragSelectsTheItemThatStopsInTheMiddle() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity, null);
		// At 250px high with 50px rows, the wheel shows five rows at once.
		activity.setContentView(wheel, new ViewGroup.LayoutParams(200, 250));
		wheel.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "北京", "天津", "河北", "山西", "内蒙古", "辽宁" }));
		final List<Integer> selected = new ArrayList<Integer>();
		wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				selected.add(position);
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// Before any drag, the first row starts out selected.
		assertEquals(0, wheel.getSelectedItemPosition());

		// 条目高50dp（测试里1dp=1px），手指上移100px，慢慢松开不甩动
		touch(wheel, 0, MotionEvent.ACTION_DOWN, 200);
		touch(wheel, 100, MotionEvent.ACTION_MOVE, 150);
		touch(wheel, 200, MotionEvent.ACTION_MOVE, 100);
		// Same y as the previous event but 700 ms later, so the velocity at ACTION_UP is near zero
		// and the wheel only snaps into place.
		touch(wheel, 900, MotionEvent.ACTION_MOVE, 100);
		touch(wheel, 1000, MotionEvent.ACTION_UP, 100);
		shadowOf(Looper.getMainLooper()).idle();

		// Moving 100px up over 50px rows shifts the wheel by two rows, from position 0 to 2.
		assertEquals(2, wheel.getSelectedItemPosition());
		// A single callback means that neither the starting row 0 nor row 1, passed during the
		// drag, was reported.
		assertEquals(1, selected.size());
		assertEquals(2, (int) selected.get(0));
	}

	private void touch(View view, long time, int action, float y) {
		// downTime stays 0 and only the event time changes; x 100 is half the wheel's 200px width.
		MotionEvent ev = MotionEvent.obtain(0, time, action, 100, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
