/*
 * Exercises the order screens from both sides: listing an account's orders on the three pages of
 * MyAllordersActivity, and the buttons on the screen a row opens. Which screen a row opens depends
 * on the order's status and on whether the logged-in user is the buyer or the seller. addOrder
 * inserts orders straight into the BackendRule store with a chosen status, and the tests then read
 * the returned JsonObject to see what the app's requests changed. The pages are private fields of
 * the activity, reached by reflection in list(); statuses() and open() build rows from the page
 * adapter. As these tests use them, status 1 waits for acceptance, 7 is in service, 2 is finished,
 * 3 is a refund request, 6 is declined, and 4 opens OrderRefundCPAcivity.
 */
package com.norlemex.ly.needs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.DialogActivity_callus;
import com.norlemex.ly.activity.DialogTextOrderActivity;
import com.norlemex.ly.activity.MyAllordersActivity;
import com.norlemex.ly.activity.OrderAcceptActivity;
import com.norlemex.ly.activity.OrderCompleteActivity;
import com.norlemex.ly.activity.OrderDetailActivity;
import com.norlemex.ly.activity.OrderGuideAcitvity;
import com.norlemex.ly.activity.OrderRefundActivity;
import com.norlemex.ly.activity.OrderRefundCPAcivity;
import com.norlemex.ly.activity.OrderStartActivity;
import com.norlemex.ly.base.BasePage;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Orders: listing by role and each party's steps; orders are set up in the stand-in's store. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
	/**
	 * JUnit makes a new test instance for each test, so each test starts with a new rule and its
	 * own store.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	private JsonObject wang;
	private JsonObject li;

	@Before
	public void users() {
		wang = server.addUser("13800000001", "abc123", "小王");
		li = server.addUser("13800000002", "abc123", "小李");
		li.addProperty("type", true); // a guide
	}

	@Test
	public void ordersAreListedByRole() throws Exception {
		// Rows are listed newest first. The all page holds wang's orders as buyer and as seller,
		// while the initiated (faqi) page drops the status 2 order where wang sells.
		addOrder(wang, li, 1);
		addOrder(wang, li, 7);
		addOrder(li, wang, 2);
		Activity buyer = orders("13800000001");
		assertEquals("已完成\n进行中..\n等待接单..\n", statuses(buyer, "myAllordersAllPage"));
		// wang is not a guide, so the taken-orders tab is hidden.
		assertEquals(View.GONE, buyer.findViewById(R.id.rl_my_allorders_jieshou).getVisibility());
		buyer.findViewById(R.id.rl_my_allorders_faqi).performClick();
		BackendRule.settle();
		assertEquals("进行中..\n等待接单..\n", statuses(buyer, "myAllordersFaqiPage"));
	}

	@Test
	public void aGuideSeesTheOrdersTheyTake() throws Exception {
		addOrder(wang, li, 1);
		// The guide's taken-orders page lists only the order where li is the seller.
		addOrder(li, wang, 2);
		Activity guide = orders("13800000002");
		guide.findViewById(R.id.rl_my_allorders_jieshou).performClick();
		BackendRule.settle();
		assertEquals("等待接单..\n", statuses(guide, "myAllordersJieshouPage"));
	}

	@Test
	public void theBuyerWithdrawsAWaitingOrder() throws Exception {
		JsonObject order = addOrder(wang, li, 1);
		// A buyer opening a status 1 order gets OrderStartActivity, which shows the seller's name.
		Activity start = open(orders("13800000001"), "myAllordersAllPage", 0);
		assertTrue(start instanceof OrderStartActivity);
		assertTrue(Launcher.text(start).contains("小李"));
		start.findViewById(R.id.btn_order_sure_server).performClick();
		BackendRule.settle();

		// Withdrawing moves the order to status 3 with a refund-request reason and closes the
		// screen.
		assertEquals("3", Store.text(order, "status"));
		assertEquals("申请退款", Store.text(order, "refund_reason"));
		assertTrue(start.isFinishing());
	}

	@Test
	public void aDeclinedOrderCannotBeWithdrawnAgain() throws Exception {
		JsonObject order = addOrder(wang, li, 6);
		Activity start = open(orders("13800000001"), "myAllordersAllPage", 0);
		// On a declined order the button label shows a refund in progress, and tapping it leaves
		// the status at 6.
		assertEquals("拒绝订单退款中", ((TextView) start.findViewById(R.id.btn_order_sure_server)).getText().toString());
		start.findViewById(R.id.btn_order_sure_server).performClick();
		BackendRule.settle();

		assertEquals("6", Store.text(order, "status"));
	}

	@Test
	public void theSellerAcceptsAndThenCannotDecline() throws Exception {
		JsonObject order = addOrder(wang, li, 1);
		// The seller opening the same status 1 order gets OrderAcceptActivity instead.
		Activity accept = open(orders("13800000002"), "myAllordersAllPage", 0);
		assertTrue(accept instanceof OrderAcceptActivity);
		accept.findViewById(R.id.btn_order_sure_server).performClick();
		BackendRule.settle();

		assertEquals("7", Store.text(order, "status"));
		assertEquals("订单交易未完成", ((TextView) accept.findViewById(R.id.order_state)).getText().toString());
		assertEquals("等待确认服务", ((TextView) accept.findViewById(R.id.btn_order_sure_server)).getText().toString());
		// Once the order is accepted into status 7, cancel changes nothing.
		accept.findViewById(R.id.btn_order_cancle).performClick();
		BackendRule.settle();
		assertEquals("7", Store.text(order, "status"));
	}

	@Test
	public void theSellerDeclines() throws Exception {
		JsonObject order = addOrder(wang, li, 1);
		Activity accept = open(orders("13800000002"), "myAllordersAllPage", 0);
		// Declining from status 1 moves the order to 6 and closes the screen.
		accept.findViewById(R.id.btn_order_cancle).performClick();
		BackendRule.settle();

		assertEquals("6", Store.text(order, "status"));
		assertTrue(accept.isFinishing());
	}

	@Test
	public void theBuyerConfirmsWithARatingAndSeesTheFinishedOrder() throws Exception {
		JsonObject order = addOrder(wang, li, 7);
		Activity detail = open(orders("13800000001"), "myAllordersAllPage", 0);
		assertTrue(detail instanceof OrderDetailActivity);
		// The third star sets the rating. Confirming opens a dialog activity, and its OK sends
		// status 2 with evaluation 3.
		detail.findViewById(R.id.comment_star3).performClick();
		detail.findViewById(R.id.btn_order_sure_server).performClick();
		Activity confirm = Launcher.follow(detail);
		assertTrue(confirm instanceof DialogTextOrderActivity);
		confirm.findViewById(R.id.btn_dialog_ask_ok).performClick();
		BackendRule.settle();

		assertEquals("2", Store.text(order, "status"));
		assertEquals("3", Store.text(order, "evaluation"));
		// The complete screen follows the dialog and shows the LY-prefixed order number built in
		// addOrder.
		Activity complete = Launcher.follow(confirm);
		assertTrue(complete instanceof OrderCompleteActivity);
		assertTrue(Launcher.text(complete).contains(Store.text(order, "order_no")));
	}

	@Test
	public void theSellersOrderInServiceOpensTheirScreen() throws Exception {
		addOrder(wang, li, 7);
		Activity accept = open(orders("13800000002"), "myAllordersAllPage", 0);
		assertTrue(accept instanceof OrderAcceptActivity);
		assertEquals("等待确认服务", ((TextView) accept.findViewById(R.id.btn_order_sure_server)).getText().toString());
	}

	@Test
	public void theBuyerAsksForARefundDuringService() throws Exception {
		JsonObject order = addOrder(wang, li, 7);
		Activity detail = open(orders("13800000001"), "myAllordersAllPage", 0);
		detail.findViewById(R.id.btn_order_sure_refund).performClick();
		BackendRule.settle();

		assertEquals("3", Store.text(order, "status"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void finishedAndRefundOrdersOpenTheirScreens() throws Exception {
		addOrder(wang, li, 2);
		addOrder(wang, li, 3);
		addOrder(wang, li, 4);
		Activity list = orders("13800000001");
		// Newest first, rows 0, 1 and 2 are statuses 4, 3 and 2, matched by these classes in
		// order; each screen shows the amount 200.
		Class<?>[] screens = { OrderRefundCPAcivity.class, OrderRefundActivity.class, OrderCompleteActivity.class };
		for (int i = 0; i < 3; i++) {
			Activity screen = open(list, "myAllordersAllPage", i);
			assertTrue(screens[i].isInstance(screen));
			assertTrue(Launcher.text(screen).contains("￥ 200"));
		}
	}

	@Test
	public void theSellerMessagesAndCallsTheBuyer() throws Exception {
		addOrder(wang, li, 1);
		Activity accept = open(orders("13800000002"), "myAllordersAllPage", 0);
		accept.findViewById(R.id.order_accept_message).performClick();
		Intent chat = shadowOf(accept).getNextStartedActivity();
		assertEquals(ChatListBoxActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(Store.text(wang, "id"), chat.getStringExtra("userId"));
		accept.findViewById(R.id.order_accept_call).performClick();
		Intent call = shadowOf(accept).getNextStartedActivity();
		assertEquals(DialogActivity_callus.class.getName(), call.getComponent().getClassName());
		assertEquals("13800000001", call.getStringExtra("phone"));
	}

	@Test
	public void aSellerWithoutAPhoneNumberIsToBeMessaged() throws Exception {
		// An empty mobile on the seller makes the call button fall back to a toast.
		li.addProperty("mobile", "");
		addOrder(wang, li, 1);
		Activity start = open(orders("13800000001"), "myAllordersAllPage", 0);
		start.findViewById(R.id.order_start_call).performClick();

		assertEquals("当前导游为填写联系方式，请私信联系", ShadowToast.getTextOfLatestToast());
		// Only the toast appears; no call screen is started.
		assertEquals(null, shadowOf(start).getNextStartedActivity());
	}

	// the order's details could not be loaded (no network): message and call do nothing
	@Test
	public void withoutTheDetailsMessageAndCallDoNothing() throws Exception {
		addOrder(wang, li, 1);
		addOrder(wang, li, 7);
		addOrder(wang, li, 2);
		addOrder(wang, li, 3);
		addOrder(wang, li, 4);
		Activity list = orders("13800000001");
		// Switched after the list has loaded, so each screen opened below cannot load its order's
		// details.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
		// Newest first, rows 0 to 4 are statuses 4, 3, 2, 7 and 1, so each group holds the message
		// and call buttons of the screen that row opens.
		int[][] buttons = { { R.id.order_refund_cp_message, R.id.order_refund_cp_call },
				{ R.id.order_refund_message, R.id.order_refund_call }, { R.id.order_complete_message, R.id.order_complete_call },
				{ R.id.order_detail_message, R.id.order_detail_call, R.id.btn_order_sure_server },
				{ R.id.order_start_message, R.id.order_start_call } };
		for (int i = 0; i < buttons.length; i++) {
			Activity screen = open(list, "myAllordersAllPage", i);
			for (int button : buttons[i]) {
				screen.findViewById(button).performClick();
			}
			assertEquals(null, shadowOf(screen).getNextStartedActivity());
		}
	}

	// the seller has declined meanwhile: the refused withdrawal leaves the screen usable
	@Test
	public void aRefusedWithdrawalLeavesTheScreenUsable() throws Exception {
		JsonObject order = addOrder(wang, li, 1);
		Activity start = open(orders("13800000001"), "myAllordersAllPage", 0);
		// Changed in the store after the screen opened, so the withdrawal reaches an order the
		// seller has already declined.
		order.addProperty("status", 6);
		start.findViewById(R.id.btn_order_sure_server).performClick();
		BackendRule.settle();

		assertEquals("6", Store.text(order, "status"));
		// The loading overlay is hidden again even though the request was refused.
		assertEquals(View.GONE, start.findViewById(R.id.load_content).getVisibility());
		assertFalse(start.isFinishing());
	}

	// an order from a booking (OrderGuideAcitvity), unpaid while Alipay answers unpaid
	@Test
	public void aBookingMakesAnUnpaidOrder() throws Exception {
		Launcher.logIn("13800000001", "abc123");
		// The booking screen is opened directly with the seller's id as a string extra.
		Activity book = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), OrderGuideAcitvity.class)
				.putExtra("friend_user_id", Store.text(li, "id")));
		((EditText) book.findViewById(R.id.et_order_guide_content)).setText("带我逛西湖");
		((EditText) book.findViewById(R.id.et_order_guide_amount)).setText("300");
		book.findViewById(R.id.btn_order_guide_submit).performClick();
		// The same 50 rounds of settle and 20 ms sleep as settlePayment, because the payment
		// answer arrives from another thread.
		for (int i = 0; i < 50; i++) {
			BackendRule.settle();
			Thread.sleep(20);
		}

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JsonObject order = server.backend.store.table("order").get(0);
		assertEquals("0", Store.text(order, "status"));
		assertEquals("300", Store.text(order, "amount"));
		// Ten characters is the length of a yyyy-MM-dd date.
		assertEquals(10, Store.text(order, "begin_time").length());
	}

	// --- helpers

	/** Logs in and opens 我的 → 我的订单. */
	private static Activity orders(String mobile) throws Exception {
		// Tapping the more tab and settling lets it load before its orders entry is tapped.
		Activity main = Launcher.logIn(mobile, "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_orders).performClick();
		Activity orders = Launcher.follow(main);
		assertTrue(orders instanceof MyAllordersActivity);
		return orders;
	}

	/** The list of one of the order screen's pages. */
	private static ListView list(Activity orders, String page) throws Exception {
		// Page names must match private field names exactly; a wrong name throws
		// NoSuchFieldException.
		Field field = MyAllordersActivity.class.getDeclaredField(page);
		field.setAccessible(true);
		View root = ((BasePage) field.get(orders)).getRootView();
		// The pull-to-refresh wrapper holds the real ListView, which getRefreshableView returns.
		return ((PullToRefreshListView) root.findViewById(R.id.my_allorder_lv)).getRefreshableView();
	}

	/** The status labels of the page's rows, one a line. */
	private static String statuses(Activity orders, String page) throws Exception {
		ListView list = list(orders, page);
		StringBuilder sb = new StringBuilder();
		// Builds every row through the adapter rather than reading laid-out children, so rows off
		// screen count too. A null adapter gives an empty string.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.order_status)).getText()).append('\n');
		}
		return sb.toString();
	}

	/** Taps a row of the page and returns the screen it opens. */
	private static Activity open(Activity orders, String page, int position) throws Exception {
		ListView list = list(orders, page);
		// A freshly built row view is passed, with the position also used as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Launcher.follow(orders);
	}

	private JsonObject addOrder(JsonObject buyer, JsonObject seller, int status) {
		JsonObject order = new JsonObject();
		// Copying the id elements keeps the same JSON types as the stored users.
		order.add("buyer", buyer.get("id"));
		order.add("seller", seller.get("id"));
		order.addProperty("status", status);
		order.addProperty("amount", 200);
		order.addProperty("content", "带我逛西湖");
		order.addProperty("channel", 0);
		order.addProperty("pay", 1);
		order.addProperty("begin_time", "2026-05-01");
		order.addProperty("end_time", "2026-05-02");
		order.addProperty("create_time", Store.now());
		order.addProperty("update_time", Store.now());
		order.addProperty("evaluation", 0);
		// nanoTime gives each order in a test its own out_order_no.
		order.addProperty("out_order_no", "A" + System.nanoTime());
		server.backend.store.insert("order", order);
		// Set after the insert because it is built from the id the insert assigns; the complete
		// screen test looks for it.
		order.addProperty("order_no", "LY" + Store.text(order, "id"));
		return order;
	}
}
