/*
 * Part of the backend stand-in (see Backend): needs, skills, orders and guide applications.
 * A need (table "need") is answered by other users (table "need_match"); a skill is a row of
 * "skill"; the small skill types under the seven big ones are the seed table "skill_type" (its
 * "number" is a need's or skill's small_id). An order (table "order") is made unpaid when a user
 * pays a responder (need/buyNeed) or books someone (order/createOrder), and then moves through the
 * statuses the order screens show: 0 未付款, 1 等待接单, 7 进行中, 2 已完成, 3 申请退款中,
 * 4 已退款, 6 拒绝订单退款中. Orders are paid with money through Alipay or WeChat, which tell this
 * stand-in nothing, so it never marks an order paid; the merchant fields of a payment are empty.
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class Needs {
	static final int UNPAID = 0, WAITING = 1, DONE = 2, REFUNDING = 3, DECLINED = 6, SERVING = 7;

	static void register(Backend backend) {
		backend.on("/mobile/need/skillTypeList", new Backend.Endpoint() {
			public Object call(Backend.Request r) {
				JsonObject types = new JsonObject();
				for (JsonObject type : r.store.table("skill_type")) {
					String key = "type_" + Store.text(type, "type");
					if (!types.has(key)) {
						types.add(key, new JsonArray());
					}
					JsonObject entry = new JsonObject();
					entry.add("name", type.get("name"));
					entry.add("number", type.get("number"));
					types.getAsJsonArray(key).add(entry);
				}
				return wrap(types);
			}
		});
		backend.on("/mobile/need/publishNeed", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				JsonObject type = skillType(r.store, r.need("small_id"));
				int expiry = r.number("expiryTime", 0);
				if (expiry != 1 && expiry != 8) {
					throw new Backend.Refused("请选择有效期");
				}
				Date appointment = day(r.need("appointmentTime"));
				if (appointment.before(today())) {
					throw new Backend.Refused("请选择正确的预约日期");
				}
				JsonObject need = new JsonObject();
				need.add("user_id", user.get("id"));
				need.add("small_id", type.get("number"));
				need.addProperty("appointmentTime", r.need("appointmentTime"));
				need.addProperty("expiryTime", expiry);
				need.addProperty("deadTime", new SimpleDateFormat("yyyy-MM-dd").format(plusDays(appointment, expiry)));
				need.addProperty("sex", r.number("sex", 0));
				need.addProperty("serviceType", r.need("serviceType"));
				need.addProperty("age", text(r, "age"));
				need.addProperty("address", text(r, "address"));
				need.addProperty("detail", text(r, "detail"));
				need.addProperty("status", 0);
				need.addProperty("createTime", Store.now());
				r.store.insert("need", need);
				return new Backend.Reply("发布成功", null);
			}
		});
		backend.on("/mobile/need/myNeedList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonArray list = new JsonArray();
				List<JsonObject> needs = r.store.where("need", "user_id", r.need("user_id"));
				for (int i = needs.size() - 1; i >= 0; i--) {
					JsonObject need = needs.get(i);
					JsonArray responders = new JsonArray();
					for (JsonObject match : r.store.where("need_match", "need_id", Store.text(need, "id"))) {
						responders.add(brief(Accounts.user(r.store, Store.text(match, "user_id"))));
					}
					JsonObject item = new JsonObject();
					item.add("needInfo", need);
					item.add("smallName", skillType(r.store, Store.text(need, "small_id")).get("name"));
					item.addProperty("expiry", daysLeft(need) < 0 ? "已过期" : String.valueOf(daysLeft(need)));
					item.add("fUsers", responders);
					list.add(item);
				}
				return wrap(list);
			}
		});
		backend.on("/mobile/need/needDetail", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject need = need(r.store, r.need("need_id"));
				JsonObject owner = Accounts.user(r.store, Store.text(need, "user_id"));
				JsonArray responders = new JsonArray();
				for (JsonObject match : r.store.where("need_match", "need_id", Store.text(need, "id"))) {
					JsonObject user = Accounts.user(r.store, Store.text(match, "user_id"));
					JsonObject responder = new JsonObject();
					responder.add("fUser", brief(user));
					responder.add("skill", skillFor(r.store, user, Store.text(need, "small_id")));
					responder.add("matchTime", match.get("matchTime"));
					responder.addProperty("distance", distance(owner, user));
					responders.add(responder);
				}
				JsonObject data = new JsonObject();
				data.add("bigName", skillType(r.store, Store.text(need, "small_id")).get("bigName"));
				data.add("user", brief(owner));
				data.add("need", need);
				data.add("fUsers", responders);
				return wrap(data);
			}
		});
		backend.on("/mobile/need/delNeed", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject need = need(r.store, r.need("need_id"));
				for (JsonObject match : r.store.where("need_match", "need_id", Store.text(need, "id"))) {
					r.store.delete("need_match", match);
				}
				r.store.delete("need", need);
				return new Backend.Reply("删除成功", null);
			}
		});
		backend.on("/mobile/need/canMatch", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject need = need(r.store, r.need("need_id"));
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				String id = Store.text(user, "id");
				if (id.equals(Store.text(need, "user_id"))) {
					throw new Backend.Refused("不能应邀自己发布的需求");
				}
				if (daysLeft(need) < 0) {
					throw new Backend.Refused("该需求已过期");
				}
				for (JsonObject match : r.store.where("need_match", "need_id", Store.text(need, "id"))) {
					if (id.equals(Store.text(match, "user_id"))) {
						throw new Backend.Refused("您已经应邀过该需求");
					}
				}
				JsonObject match = new JsonObject();
				match.add("need_id", need.get("id"));
				match.add("user_id", user.get("id"));
				match.addProperty("matchTime", Store.now());
				r.store.insert("need_match", match);
				return new Backend.Reply("应邀成功", null);
			}
		});
		backend.on("/mobile/need/publishSkill", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				JsonObject type = skillType(r.store, r.need("small_id"));
				JsonObject skill = new JsonObject();
				skill.add("user_id", user.get("id"));
				skill.add("small_id", type.get("number"));
				skill.addProperty("name", r.need("name"));
				skill.addProperty("num", r.number("num", 0));
				skill.addProperty("price", r.number("price", 0));
				skill.addProperty("onlinePrice", r.number("onlinePrice", 0));
				skill.addProperty("serviceType", r.need("serviceType"));
				skill.addProperty("time", r.need("time"));
				skill.addProperty("detail", r.need("detail"));
				skill.addProperty("advantage", r.need("advantage"));
				skill.addProperty("address", text(r, "address"));
				skill.addProperty("edu", text(r, "edu"));
				skill.addProperty("createTime", Store.now());
				r.store.insert("skill", skill);
				return new Backend.Reply("发布成功", null);
			}
		});
		backend.on("/mobile/need/skillDetail", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject skill = skill(r.store, r.need("skill_id"));
				JsonObject data = new JsonObject();
				data.add("bigName", skillType(r.store, Store.text(skill, "small_id")).get("bigName"));
				data.add("skill", skill);
				return wrap(data);
			}
		});
		backend.on("/mobile/need/delSkill", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				r.store.delete("skill", skill(r.store, r.need("skill_id")));
				return new Backend.Reply("删除成功", null);
			}
		});
		backend.on("/mobile/need/buyNeed", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				JsonObject order = newOrder(r, today, today);
				JsonObject trade = trade(r.store, order);
				trade.add("seller", order.get("seller"));
				JsonObject data = new JsonObject();
				data.add("trade", trade);
				data.add("pay", payment(order));
				return data;
			}
		});
		backend.on("/mobile/need/push", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				JsonObject push = new JsonObject();
				push.add("user_id", user.get("id"));
				push.addProperty("title", r.need("title"));
				push.addProperty("ticker", text(r, "ticker"));
				push.addProperty("content", r.need("content"));
				push.addProperty("create_time", Store.now());
				r.store.insert("push", push);
				Backend.log("push to user " + Store.text(user, "id") + ": " + r.need("title"));
				return null;
			}
		});


		backend.on("/mobile/order/createOrder", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				Date begin = day(r.need("begin_time"));
				Date end = day(r.need("end_time"));
				if (end.before(begin)) {
					throw new Backend.Refused("结束时间不能早于开始时间");
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				JsonObject order = newOrder(r, format.format(begin), format.format(end));
				JsonObject data = new JsonObject();
				data.add("trade", trade(r.store, order));
				data.add("pay", payment(order));
				return data;
			}
		});
		backend.on("/mobile/order/orderList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = r.need("userId");
				int role = r.number("roleType", 2);
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject order : r.store.table("order")) {
					boolean buyer = me.equals(Store.text(order, "buyer"));
					boolean seller = me.equals(Store.text(order, "seller"));
					if (role == 0 ? buyer : role == 1 ? seller : buyer || seller) {
						mine.add(0, order);
					}
				}
				int pageNum = r.number("pageNum", 1);
				JsonArray list = new JsonArray();
				for (JsonObject order : Store.page(mine, pageNum, 10)) {
					JsonObject item = order.deepCopy();
					item.add("buyer_name", Accounts.user(r.store, Store.text(order, "buyer")).get("name"));
					item.add("seller_name", Accounts.user(r.store, Store.text(order, "seller")).get("name"));
					list.add(item);
				}
				JsonObject data = new JsonObject();
				data.add("orderList", list);
				data.addProperty("pageNum", pageNum);
				data.addProperty("pageSize", 10);
				return data;
			}
		});
		backend.on("/mobile/order/orderDetail", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject data = new JsonObject();
				data.add("trade", trade(r.store, order(r.store, r.need("orderId"))));
				return data;
			}
		});
		backend.on("/mobile/order/acceptOrder", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				move(order(r.store, r.need("orderId")), SERVING, WAITING);
				return new Backend.Reply("接单成功", null);
			}
		});
		backend.on("/mobile/order/cancalOrder", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				move(order(r.store, r.need("orderId")), DECLINED, WAITING);
				return new Backend.Reply("已拒绝订单", null);
			}
		});
		backend.on("/mobile/order/orderRefund", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject order = order(r.store, r.need("orderId"));
				move(order, REFUNDING, WAITING, SERVING);
				order.addProperty("refund_reason", r.need("refundReason"));
				return new Backend.Reply("已申请退款", null);
			}
		});
		backend.on("/mobile/order/orderPay", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject order = order(r.store, r.need("orderId"));
				int evaluation = r.number("evaluation", 5);
				if (evaluation < 0 || evaluation > 5) {
					throw new Backend.Refused("评价有误");
				}
				move(order, DONE, SERVING);
				order.addProperty("evaluation", evaluation);
				return new Backend.Reply("订单已完成", null);
			}
		});

		backend.on("/mobile/user/guideApply", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				if ("true".equals(Store.text(user, "type"))) {
					throw new Backend.Refused("您已经是导游了");
				}
				if (Accounts.number(user, "auth_identity") != 2 || Accounts.number(user, "auth_video") != 2) {
					throw new Backend.Refused("请先通过视频认证和身份认证");
				}
				for (JsonObject apply : r.store.where("guide_apply", "user_id", Store.text(user, "id"))) {
					if (Accounts.number(apply, "status") == 0) {
						throw new Backend.Refused("您的申请正在审核中");
					}
				}
				JsonObject apply = new JsonObject();
				apply.add("user_id", user.get("id"));
				apply.addProperty("remark", text(r, "remark"));
				apply.addProperty("status", 0);
				apply.addProperty("create_time", Store.now());
				r.store.insert("guide_apply", apply);
				return new Backend.Reply("申请成功", null);
			}
		});
	}

	/** An unpaid order of the buyer with the seller, from the request's fields. */
	private static JsonObject newOrder(Backend.Request r, String begin, String end) throws Backend.Refused {
		JsonObject buyer = Accounts.user(r.store, r.need("buyer"));
		JsonObject seller = Accounts.user(r.store, r.need("seller"));
		if (Store.text(buyer, "id").equals(Store.text(seller, "id"))) {
			throw new Backend.Refused("不能给自己下单");
		}
		int amount = r.number("amount", 0);
		if (amount <= 0) {
			throw new Backend.Refused("支付金额有误");
		}
		int channel = r.number("channel", -1);
		if (channel != 0 && channel != 1) {
			throw new Backend.Refused("请选择支付方式");
		}
		JsonObject order = new JsonObject();
		order.add("buyer", buyer.get("id"));
		order.add("seller", seller.get("id"));
		order.addProperty("status", UNPAID);
		order.addProperty("amount", amount);
		order.addProperty("content", r.need("content"));
		order.addProperty("channel", channel);
		order.addProperty("pay", 0);
		order.addProperty("create_ip", text(r, "createIp"));
		order.addProperty("begin_time", begin);
		order.addProperty("end_time", end);
		order.addProperty("create_time", Store.now());
		order.addProperty("update_time", Store.now());
		order.addProperty("evaluation", 0);
		order.addProperty("out_order_no", "");
		r.store.insert("order", order);
		order.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + Store.text(order, "id"));
		return order;
	}

	/** What the app hands to Alipay (channel 0) or WeChat (channel 1) to pay the order. */
	private static JsonObject payment(JsonObject order) {
		JsonObject pay = new JsonObject();
		if (Accounts.number(order, "channel") == 0) {
			pay.addProperty("partner", "");
			pay.addProperty("seller_id", "");
			pay.addProperty("out_trade_no", Store.text(order, "order_no"));
			pay.addProperty("subject", Store.text(order, "content"));
			pay.addProperty("body", Store.text(order, "content"));
			pay.addProperty("total_fee", Store.text(order, "amount"));
			pay.addProperty("notify_url", "");
			pay.addProperty("it_b_pay", "30m");
			pay.addProperty("rsa_key", "");
			pay.addProperty("service", "mobile.securitypay.pay");
			pay.addProperty("payment_type", "1");
			pay.addProperty("_input_charset", "utf-8");
		} else {
			pay.addProperty("appid", "");
			pay.addProperty("partnerid", "");
			// The prepay id here is this order's own order_no, while in WeChat Pay a prepay id is
			// issued by WeChat's unified-order call, so the app is handed one that WeChat never
			// issued.
			pay.addProperty("prepayid", Store.text(order, "order_no"));
			pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			pay.addProperty("sign", "");
		}
		return pay;
	}

	/** The order as the order screens read it: buyer and seller as {id, name, mobile}. */
	private static JsonObject trade(Store store, JsonObject order) throws Backend.Refused {
		JsonObject trade = order.deepCopy();
		trade.add("buyer", party(Accounts.user(store, Store.text(order, "buyer"))));
		trade.add("seller", party(Accounts.user(store, Store.text(order, "seller"))));
		return trade;
	}

	private static JsonObject party(JsonObject user) {
		JsonObject party = new JsonObject();
		party.add("id", user.get("id"));
		party.add("name", user.get("name"));
		party.add("mobile", user.get("mobile"));
		return party;
	}

	/** Moves the order to the status if it is in one of the statuses it may leave. */
	private static void move(JsonObject order, int to, int... from) throws Backend.Refused {
		int status = Accounts.number(order, "status");
		for (int allowed : from) {
			if (status == allowed) {
				order.addProperty("status", to);
				order.addProperty("update_time", Store.now());
				return;
			}
		}
		throw new Backend.Refused("订单状态已改变，请刷新");
	}

	private static JsonObject order(Store store, String id) throws Backend.Refused {
		JsonObject order = store.find("order", "id", id);
		if (order == null) {
			throw new Backend.Refused("订单不存在");
		}
		return order;
	}

	private static JsonObject need(Store store, String id) throws Backend.Refused {
		JsonObject need = store.find("need", "id", id);
		if (need == null) {
			throw new Backend.Refused("需求不存在");
		}
		return need;
	}

	private static JsonObject skill(Store store, String id) throws Backend.Refused {
		JsonObject skill = store.find("skill", "id", id);
		if (skill == null) {
			throw new Backend.Refused("技能不存在");
		}
		return skill;
	}

	private static JsonObject skillType(Store store, String number) throws Backend.Refused {
		JsonObject type = store.find("skill_type", "number", number);
		if (type == null) {
			throw new Backend.Refused("没有这个技能分类");
		}
		return type;
	}

	/** The user's skill of the type, or null. */
	private static JsonElement skillFor(Store store, JsonObject user, String smallId) {
		for (JsonObject skill : store.where("skill", "user_id", Store.text(user, "id"))) {
			if (smallId.equals(Store.text(skill, "small_id"))) {
				return skill;
			}
		}
		return JsonNull.INSTANCE;
	}

	/** A user as the need screens show one. */
	private static JsonObject brief(JsonObject user) {
		JsonObject json = new JsonObject();
		for (String field : new String[] { "id", "name", "icon", "sex", "age", "vip", "type" }) {
			if (user.has(field)) {
				json.add(field, user.get(field));
			}
		}
		return json;
	}

	/** Whole days from now to the need's deadTime, below 0 once it has passed. */
	private static int daysLeft(JsonObject need) {
		try {
			long left = new SimpleDateFormat("yyyy-MM-dd").parse(Store.text(need, "deadTime")).getTime()
					- System.currentTimeMillis();
			return left < 0 ? -1 : (int) (left / (24 * 60 * 60 * 1000L));
		} catch (ParseException e) {
			return -1;
		}
	}

	/** Kilometres between two users' last known places, 0 when one is not known. */
	private static double distance(JsonObject a, JsonObject b) {
		if (!Groups.located(a) || !Groups.located(b)) {
			return 0;
		}
		double metres = Groups.distance(Double.parseDouble(Store.text(a, "latitude")),
				Double.parseDouble(Store.text(a, "longitude")), b);
		return Math.round(metres / 10) / 100.0;
	}

	/** A date the app sends as yyyy-M-d. */
	private static Date day(String text) throws Backend.Refused {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			throw new Backend.Refused("日期有误");
		}
	}

	private static Date today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static Date plusDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/** A form field that may be missing: "" then. */
	private static String text(Backend.Request r, String name) {
		String value = r.get(name);
		return value == null ? "" : value.trim();
	}

	/** {"data": value}, as the need screens nest their data. */
	private static JsonObject wrap(JsonElement value) {
		JsonObject data = new JsonObject();
		data.add("data", value);
		return data;
	}
}
