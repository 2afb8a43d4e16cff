/*
 * Part of the backend stand-in (see Backend): signing up and the settings screen. SMS codes (table
 * "captcha", one per mobile, printed on the log as the text message it stands for), registration
 * (also with a third-party id), log-in by third-party id, password reset, log-out, feedback (table
 * "suggest"), the app's latest version (seed table "version") with its download, and the help page
 * (seed table "help").
 */
package backend;

import java.util.List;
import java.util.Random;

import com.google.gson.JsonObject;

public class SignUp {
	private static final Random RANDOM = new Random();

	static void register(final Backend backend) {
		backend.on("/mobile/checkMobile", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject data = new JsonObject();
				data.addProperty("exist", request.store.find("user", "mobile", request.need("mobile")) != null);
				return data;
			}
		});
		backend.on("/mobile/captcha", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				String mobile = request.need("mobile");
				JsonObject old = request.store.find("captcha", "mobile", mobile);
				if (old != null) {
					request.store.delete("captcha", old);
				}
				JsonObject row = new JsonObject();
				row.addProperty("mobile", mobile);
				row.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
				row.addProperty("create_time", Store.now());
				request.store.insert("captcha", row);
				Backend.log("短信 " + mobile + ": 您的验证码是" + Store.text(row, "code"));
				return new JsonObject();
			}
		});
		backend.on("/mobile/register", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				String mobile = request.need("mobile");
				if (request.store.find("user", "mobile", mobile) != null) {
					throw new Backend.Refused("手机号已注册");
				}
				String umengId = request.get("umeng_id");
				if (umengId != null && umengId.length() > 0 && request.store.find("user", "umeng_id", umengId) != null) {
					throw new Backend.Refused("该账号已注册");
				}
				JsonObject user = new JsonObject();
				user.addProperty("mobile", mobile);
				user.addProperty("password", request.need("password"));
				user.addProperty("name", request.need("name"));
				user.addProperty("icon", request.need("icon"));
				Accounts.set(user, "age", request.need("age"));
				Accounts.set(user, "sex", request.need("sex"));
				user.addProperty("vip", false);
				user.addProperty("type", false);
				user.addProperty("hongdou", 0);
				user.addProperty("tixian", 0);
				user.addProperty("create_time", Store.now());
				Accounts.remember(user, request, "umeng_id", "device_token", "device_model", "longitude", "latitude");
				if (request.get("province") != null) {
					user.addProperty("provinceName", request.get("province"));
				}
				if (request.get("city") != null) {
					user.addProperty("cityName", request.get("city"));
				}
				useCaptcha(request, mobile);
				request.store.insert("user", user);
				return new Backend.Reply("注册成功", Accounts.loginData(request.store, user));
			}
		});
		backend.on("/mobile/loginUmeng", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject user = request.store.find("user", "umeng_id", request.need("umeng_id"));
				if (user == null) {
					throw new Backend.Refused("账号不存在");
				}
				Accounts.remember(user, request, "device_token", "longitude", "latitude");
				return Accounts.loginData(request.store, user);
			}
		});
		backend.on("/mobile/forgetPassword", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				String mobile = request.need("mobile");
				JsonObject user = request.store.find("user", "mobile", mobile);
				if (user == null) {
					throw new Backend.Refused("该手机号未注册");
				}
				String password = request.need("password");
				useCaptcha(request, mobile);
				user.addProperty("password", password);
				return new Backend.Reply("修改成功", null);
			}
		});
		backend.on("/mobile/logout", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				// no more pushes to this device for the user
				Accounts.user(request.store, request.need("user_id")).remove("device_token");
				return null;
			}
		});
		backend.on("/mobile/user/suggest", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject row = new JsonObject();
				row.add("user_id", Accounts.user(request.store, request.need("user_id")).get("id"));
				row.addProperty("content", request.need("content"));
				row.addProperty("create_time", Store.now());
				request.store.insert("suggest", row);
				return new Backend.Reply("提交成功", null);
			}
		});
		backend.on("/assets/getVersion", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				List<JsonObject> versions = request.store.table("version");
				JsonObject latest = versions.get(versions.size() - 1);
				JsonObject data = new JsonObject();
				data.add("version", latest.get("version"));
				data.add("android", latest.get("android"));
				data.addProperty("android_url", backend.url() + Store.text(latest, "android_url"));
				return data;
			}
		});
		// the installation files, kept among the stored files under their names
		backend.on("/assets/apk/", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				byte[] file = request.store.files.get(request.path.substring("/assets/apk/".length()));
				if (file == null) {
					return new Backend.Page(404, "text/plain; charset=UTF-8", bytes("文件不存在"));
				}
				return new Backend.Page(200, "application/vnd.android.package-archive", file);
			}
		});
		backend.on("/assets/index", new Backend.Endpoint() {
			public Object call(Backend.Request request) {
				StringBuilder html = new StringBuilder(
						"<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>帮助中心</title></head><body><h2>帮助中心</h2>");
				for (JsonObject row : request.store.table("help")) {
					html.append("<h4>").append(escape(Store.text(row, "question"))).append("</h4><p>")
							.append(escape(Store.text(row, "answer"))).append("</p>");
				}
				html.append("</body></html>");
				return new Backend.Page(html.toString());
			}
		});
	}

	/** Checks the SMS code sent to the mobile and uses it up. */
	private static void useCaptcha(Backend.Request request, String mobile) throws Backend.Refused {
		JsonObject sent = request.store.find("captcha", "mobile", mobile);
		if (sent == null || !Store.text(sent, "code").equals(request.need("captcha"))) {
			throw new Backend.Refused("验证码错误");
		}
		request.store.delete("captcha", sent);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] bytes(String text) {
		return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
