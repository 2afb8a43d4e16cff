/*
 * Part of the backend stand-in (see Backend): wallet, coins (hongdou), VIP and gifts. Every coin
 * movement goes through Accounts.moveCoins, which keeps the "wallet_detail" record that
 * user/getWalletDetails lists (smallType, income: 1 gift, 2 coins bought, 3 award; spending: 1 gift,
 * 2 VIP, 3 withdrawal, 4 award). Buying coins or VIP by money makes an unpaid order in "pay_order";
 * nothing here pays it: only the app's own buyHDFinish, called after its pay SDK answered paid,
 * credits the coins of an order issued and not yet finished. Gifts sent are rows of "gift_record".
 */
package backend;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;

public class Wallet {

	private static String rsaKey;

	static void register(final Backend backend) {
		backend.on("/mobile/user/getWalletDetails", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				String month = String.format("%s-%02d", request.need("year"), request.number("month", 0));
				List<JsonObject> details = new ArrayList<JsonObject>();
				for (JsonObject move : request.store.where("wallet_detail", "userId", request.need("userId"))) {
					if (request.need("type").equals(Store.text(move, "type")) && Store.text(move, "createTime").startsWith(month)) {
						details.add(move);
					}
				}
				Collections.reverse(details);
				JsonObject data = new JsonObject();
				data.add("details", Store.array(details));
				return data;
			}
		});
		backend.on("/mobile/user/cash", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject user = Accounts.user(request.store, request.need("user_id"));
				int num = positive(request, "num");
				Accounts.moveCoins(request.store, user, -num, 3);
				user.addProperty("tixian", Accounts.number(user, "tixian") + num);
				JsonObject cash = new JsonObject();
				cash.add("user_id", user.get("id"));
				cash.addProperty("num", num);
				cash.addProperty("status", "0");
				cash.addProperty("create_time", Store.now());
				request.store.insert("cash", cash);
				return new Backend.Reply("提现申请已提交，请等待审核", null);
			}
		});
		backend.on("/mobile/user/buyHongdou", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				Accounts.user(request.store, request.need("buyer"));
				return order(request, request.need("buyer"), "hongdou", positive(request, "amount"), request.get("content"), 0);
			}
		});
		backend.on("/mobile/user/buyHDFinish", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject user = Accounts.user(request.store, request.need("user_id"));
				int num = positive(request, "num");
				JsonObject open = null;
				for (JsonObject order : request.store.where("pay_order", "buyer", request.need("user_id"))) {
					if ("hongdou".equals(Store.text(order, "goods")) && !order.get("finished").getAsBoolean()
							&& Accounts.number(order, "amount") * 100 == num) {
						open = order;
					}
				}
				if (open == null) {
					throw new Backend.Refused("没有对应的红豆订单");
				}
				open.addProperty("finished", true);
				Accounts.moveCoins(request.store, user, num, 2);
				return new Backend.Reply("充值成功", null);
			}
		});
		backend.on("/mobile/user/vipPrice", new Backend.Endpoint() {
			public Object call(Backend.Request request) {
				JsonObject price = prices(request.store).deepCopy();
				price.remove("id");
				return price;
			}
		});
		backend.on("/mobile/user/buyVipByHongdou", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject user = Accounts.user(request.store, request.need("userId"));
				int months = months(request);
				int coins = vipPrice(request.store, months) * 100;
				if (request.number("amount", 0) != coins) {
					throw new Backend.Refused("会员价格有误");
				}
				Accounts.moveCoins(request.store, user, -coins, 2);
				// a member renews from the end of the membership, anyone else from today
				Calendar end = Calendar.getInstance();
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
				String current = Store.text(user, "vip_time");
				if ("true".equals(Store.text(user, "vip")) && current != null && current.compareTo(day.format(end.getTime())) > 0) {
					end.setTime(day.parse(current, new ParsePosition(0)));
				}
				end.add(Calendar.MONTH, months);
				user.addProperty("vip", true);
				user.addProperty("vip_time", day.format(end.getTime()));
				return new Backend.Reply("开通会员成功", null);
			}
		});
		backend.on("/mobile/user/buyVip", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				Accounts.user(request.store, request.need("userId"));
				int months = months(request);
				if (request.number("amount", 0) != vipPrice(request.store, months)) {
					throw new Backend.Refused("会员价格有误");
				}
				return order(request, request.need("userId"), "vip", vipPrice(request.store, months), request.get("detail"), months);
			}
		});
		backend.on("/mobile/gift/giftlist", new Backend.Endpoint() {
			public Object call(Backend.Request request) {
				JsonObject data = new JsonObject();
				data.add("giftlist", Store.array(request.store.table("gift")));
				return data;
			}
		});
		backend.on("/mobile/gift/present", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject sender = Accounts.user(request.store, request.need("userId"));
				JsonObject receiver = Accounts.user(request.store, request.need("otherId"));
				JsonObject gift = request.store.find("gift", "id", request.need("giftId"));
				if (gift == null) {
					throw new Backend.Refused("礼物不存在");
				}
				int price = Accounts.number(gift, "price");
				Accounts.moveCoins(request.store, sender, -price, 1);
				Accounts.moveCoins(request.store, receiver, price, 1);
				sender.addProperty("wealth", Accounts.number(sender, "wealth") + price);
				receiver.addProperty("charm", Accounts.number(receiver, "charm") + price);
				JsonObject record = new JsonObject();
				record.add("sender_id", sender.get("id"));
				record.add("receiver_id", receiver.get("id"));
				record.addProperty("gift_name", Store.text(gift, "name"));
				record.addProperty("icon", Store.text(gift, "icon"));
				record.addProperty("word", Store.text(gift, "word"));
				record.addProperty("price", String.valueOf(price));
				// 1 a gift, 2 a gift with an invitation to certify a video
				record.addProperty("status", request.get("type") == null ? "1" : request.get("type"));
				record.addProperty("create_time", Store.now());
				request.store.insert("gift_record", record);
				return new Backend.Reply("赠送成功", null);
			}
		});
		backend.on("/mobile/gift/giftReceive", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				return giftRecords(request, "receiver_id", "sender_id");
			}
		});
		backend.on("/mobile/gift/giftSend", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				return giftRecords(request, "sender_id", "receiver_id");
			}
		});
		backend.on("/mobile/user/present", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject user = Accounts.user(request.store, request.need("user_id"));
				JsonObject friend = Accounts.user(request.store, request.need("friend_id"));
				int hongdou = positive(request, "hongdou");
				Accounts.moveCoins(request.store, user, -hongdou, 4);
				Accounts.moveCoins(request.store, friend, hongdou, 3);
				return new Backend.Reply("赠送成功", null);
			}
		});
	}

	/** A whole number above zero from the form, or a refusal. */
	private static int positive(Backend.Request request, String field) throws Backend.Refused {
		String value = request.need(field);
		if (!value.matches("[0-9]+") || Integer.parseInt(value) <= 0) {
			throw new Backend.Refused("数目有误");
		}
		return Integer.parseInt(value);
	}

	/** An unpaid order, answered with what the pay SDK of its channel (0 Alipay, 1 WeChat) needs. */
	private static Object order(Backend.Request request, String buyer, String goods, int amount, String content, int months)
			throws Backend.Refused {
		String channel = request.need("channel");
		if (!channel.equals("0") && !channel.equals("1")) {
			throw new Backend.Refused("不支持的支付方式");
		}
		JsonObject order = new JsonObject();
		order.addProperty("buyer", buyer);
		order.addProperty("goods", goods);
		order.addProperty("amount", amount);
		order.addProperty("months", months);
		order.addProperty("channel", channel);
		order.addProperty("content", content);
		order.addProperty("create_ip", request.get("createIp"));
		order.addProperty("out_trade_no", UUID.randomUUID().toString().replace("-", ""));
		order.addProperty("finished", false);
		order.addProperty("create_time", Store.now());
		request.store.insert("pay_order", order);
		JsonObject pay = new JsonObject();
		if (channel.equals("0")) {
			pay.add("out_trade_no", order.get("out_trade_no"));
			pay.addProperty("subject", content);
			pay.addProperty("body", content);
			pay.addProperty("total_fee", amount + ".00");
			pay.addProperty("it_b_pay", "30m");
			pay.addProperty("rsa_key", rsaKey());
		} else {
			pay.add("prepayid", order.get("out_trade_no"));
			pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		}
		JsonObject data = new JsonObject();
		data.add("pay", pay);
		return data;
	}

	/** The key the app signs an Alipay order with (made once). */
	private static synchronized String rsaKey() {
		if (rsaKey == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				rsaKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
		return rsaKey;
	}

	private static JsonObject prices(Store store) {
		return store.table("vip_price").get(0);
	}

	/** The months that the app's detail names. */
	private static int months(Backend.Request request) throws Backend.Refused {
		String detail = request.need("detail");
		if (detail.equals("三个月")) {
			return 3;
		} else if (detail.equals("六个月")) {
			return 6;
		} else if (detail.equals("十二个月")) {
			return 12;
		}
		throw new Backend.Refused("开通时长有误");
	}

	/** The price in yuan of VIP for the months: a year has its own price, else the monthly price. */
	private static int vipPrice(Store store, int months) {
		JsonObject prices = prices(store);
		return months == 12 ? Accounts.number(prices, "vip_year_price") : Accounts.number(prices, "vip_price") * months;
	}

	/** The user's gift records (newest first), each naming the other user as userId/userName. */
	private static JsonObject giftRecords(Backend.Request request, String mine, String other) throws Backend.Refused {
		Accounts.user(request.store, request.need("userId"));
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (JsonObject row : request.store.where("gift_record", mine, request.need("userId"))) {
			JsonObject record = row.deepCopy();
			JsonObject user = request.store.find("user", "id", Store.text(row, other));
			record.add("userId", row.get(other));
			record.addProperty("userName", user == null ? null : Store.text(user, "name"));
			records.add(0, record);
		}
		JsonObject data = new JsonObject();
		data.add("giftRecords", Store.array(records));
		return data;
	}
}
