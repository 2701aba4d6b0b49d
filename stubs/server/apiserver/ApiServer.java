/* Replacement for the app's backend http://api.example/mobile.php (the real server can't be had): a small
 * working server on 127.0.0.1 that keeps accounts, SMS codes, sessions, binds, device settings, rails and
 * uploads in memory; devices and what the watches report come from a data file (stubs/server/data.json). */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/** Serves c=Account and c=Device actions of mobile.php from an in-memory store, and uploaded files under /upload/. */
public class ApiServer implements HttpHandler {

	static class User {
		int id, sex, noticeMsg = 1;
		String mobile, pwd, nick, avatar = "", noticeTypes = "1,2";
	}

	static class Device {
		int id, monitorLimit, syncRate;
		String serial, factoryPwd, bindPwd, mobile, monitor, sos;
		boolean setMobile, online;
		User manager;
		final List<Point> paths = new ArrayList<Point>();
		final List<Notice> notices = new ArrayList<Notice>();
	}

	static class Bind {
		int id, safeDistance;
		User user;
		Device device;
		String nick = "", avatar = "";
		long time;
	}

	static class Rail {
		int id, alarmType, radius, frequency, limit;
		Device device;
		String name;
		double lat, lng;
	}

	static class Point {
		int id, type, quantity;
		long time;
		double lat, lng;
	}

	static class Notice {
		int id, type;
		long time;
		String content;
	}

	/** A failed operation: its status and the reason shown to the user. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	private final List<User> users = new ArrayList<User>();
	private final List<Device> devices = new ArrayList<Device>();
	private final List<Bind> binds = new ArrayList<Bind>();
	private final List<Rail> rails = new ArrayList<Rail>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Long> codeExpiry = new HashMap<String, Long>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextUser = 1, nextBind = 1, nextRail = 1, nextPoint = 1, nextNotice = 1, nextFile = 1;
	// the released app, as the data file gives it, and the URL its apk is served at
	private JSONObject release;
	private String softUrl = "";
	private final Random random = new Random();
	private HttpServer http;

	// per request
	private ApiServerRequest request;
	private HttpExchange exchange;
	private User me;
	private String okInfo;

	/** Starts the server on 127.0.0.1 (port 0 = a free port) with the devices, reports and accounts of dataFile. */
	public static ApiServer start(int port, File dataFile) throws Exception {
		ApiServer server = new ApiServer();
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.load(dataFile);
		server.http.createContext("/", server);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
		System.out.println("ApiServer: " + server.url());
	}

	public String url() {
		return base() + "/mobile.php";
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code made for mobile (the SMS gateway can't be had), or null. */
	public synchronized String verifyCode(String mobile) {
		return codes.get(mobile);
	}

	/** A watch reports a location (type 1 GPS, 2 LBS; time in unix seconds). */
	public synchronized void addPoint(String serial, double lat, double lng, int type, int quantity, long time) {
		Point p = new Point();
		p.id = nextPoint++;
		p.lat = lat;
		p.lng = lng;
		p.type = type;
		p.quantity = quantity;
		p.time = time;
		addPoint(deviceBySerial(serial), p);
	}

	/** A watch reports a notice now. */
	public synchronized void addNotice(String serial, int type, String content) {
		Notice n = new Notice();
		n.id = nextNotice++;
		n.type = type;
		n.content = content;
		n.time = now();
		deviceBySerial(serial).notices.add(n);
	}

	/** Keeps a file and returns the absolute URL it is served at. */
	public synchronized String saveFile(String fileName, byte[] data) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String name = (nextFile++) + (dot < 0 ? "" : fileName.substring(dot).toLowerCase());
		files.put(name, data);
		return base() + "/upload/" + name;
	}

	private String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private void load(File dataFile) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		release = data.getJSONObject("release");
		// "file": the apk to download, a path from the folder the server runs in
		String file = release.getString("file");
		if (!file.isEmpty())
			softUrl = saveFile(file, Files.readAllBytes(new File(file).toPath()));
		JSONArray list = data.optJSONArray("users");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			User u = newUser(o.getString("mobile"), o.getString("pwd"), o.optString("nick"), o.optInt("sex", 1));
			u.avatar = o.optString("avatar");
		}
		list = data.optJSONArray("devices");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Device d = new Device();
			d.id = o.getInt("id");
			d.serial = o.getString("serial");
			d.factoryPwd = d.bindPwd = o.getString("bind_pwd");
			d.monitorLimit = o.optInt("monitor_limit", 2);
			d.setMobile = o.optBoolean("set_mobile");
			d.online = o.optBoolean("online");
			d.syncRate = o.optInt("sync_rate", 60);
			d.mobile = o.optString("mobile");
			d.monitor = o.optString("monitor");
			d.sos = o.optString("sos");
			devices.add(d);
			if (o.has("manager")) {
				d.manager = userByMobile(o.getString("manager"));
				Bind b = newBind(d.manager, d);
				b.nick = o.optString("nick");
				b.safeDistance = o.optInt("safe_distance");
				b.avatar = o.optString("avatar");
			}
			// "relations": mobiles of other users bound to the watch besides its manager
			JSONArray items = o.optJSONArray("relations");
			for (int j = 0; items != null && j < items.length(); j++)
				newBind(userByMobile(items.getString(j)), d).nick = o.optString("nick");
			items = o.optJSONArray("paths");
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				Point p = new Point();
				p.id = nextPoint++;
				p.time = seedTime(item);
				p.lat = item.getDouble("lat");
				p.lng = item.getDouble("lng");
				p.type = item.optInt("type", 1);
				p.quantity = item.optInt("quantity", 100);
				addPoint(d, p);
			}
			items = o.optJSONArray("notices");
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				Notice n = new Notice();
				n.id = nextNotice++;
				n.time = seedTime(item);
				n.type = item.optInt("type", 1);
				n.content = item.getString("content");
				d.notices.add(n);
			}
		}
	}

	/** A seed time in unix seconds from "day" (days from today, 0 = today) and "at" ("HH:mm"). */
	private static long seedTime(JSONObject o) throws Exception {
		String[] at = o.getString("at").split(":");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, o.optInt("day"));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/upload/")) {
			byte[] data = files.get(path.substring(8));
			if (data == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", contentType(path));
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
			}
			exchange.close();
			return;
		}
		this.exchange = exchange;
		request = new ApiServerRequest(exchange);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		me = null;
		if (cookie != null && cookie.contains("PHPSESSID="))
			me = sessions.get(cookie.replaceAll(".*PHPSESSID=([^;]*).*", "$1"));
		okInfo = "操作成功";
		JSONObject reply = new JSONObject();
		try {
			try {
				JSONObject data = answer(p("c") + "/" + p("a"));
				reply.put("status", 1).put("info", okInfo).put("data", data);
			} catch (Fail f) {
				reply.put("status", f.status).put("info", f.getMessage());
			} catch (Exception e) {
				reply.put("status", 0).put("info", "参数错误");
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String contentType(String path) {
		if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
			return "image/jpeg";
		if (path.endsWith(".png"))
			return "image/png";
		if (path.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private JSONObject answer(String action) throws Exception {
		if (!action.equals("Account/check") && !action.equals("Account/register_simplify")
				&& !action.equals("Account/get_mobile_verify") && !action.equals("Account/reset_pwd") && me == null)
			throw new Fail(1000, "登录已失效，请重新登录");
		JSONObject data = new JSONObject();
		Device d;
		Bind b;
		Rail r;
		switch (action) {
		case "Account/check": {
			User u = userByMobile(p("user_name"));
			if (u == null || !u.pwd.equals(p("user_pwd")))
				throw new Fail(0, p("user_name").isEmpty() || p("user_pwd").isEmpty() ? "请输入手机号和密码"
						: u == null ? "用户不存在" : "密码错误");
			data = login(u);
			// an app below the release may update, below min_version it must
			int ver = n("ver");
			if (ver < release.getInt("version"))
				data.put("act", ver < release.getInt("min_version") ? "update" : "has_new")
						.put("new_ver", release.getString("version_name")).put("new_ver_desc", release.getString("notes"))
						.put("soft_url", softUrl);
			return data;
		}
		case "Account/register_simplify": {
			if (userByMobile(p("user_name")) != null)
				throw new Fail(0, "该手机号已注册");
			useCode(p("user_name"), p("verify"));
			User u = newUser(p("user_name"), p("user_pwd"), p("nick"), n("sex"));
			okInfo = "注册成功";
			return login(u);
		}
		case "Account/get_mobile_verify": {
			String mobile = p("mobile").trim();
			if (mobile.isEmpty())
				throw new Fail(0, "请输入手机号");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			codeExpiry.put(mobile, now() + 600);
			System.out.println("ApiServer SMS to " + mobile + ": verify code " + code);
			okInfo = "验证码已发送";
			return data;
		}
		case "Account/reset_pwd": {
			User u = userByMobile(p("mobile").trim());
			if (u == null)
				throw new Fail(0, "该手机号未注册");
			useCode(u.mobile, p("verify"));
			u.pwd = p("new_pwd");
			return data;
		}
		case "Account/change_pwd":
			if (!me.pwd.equals(p("old_pwd")))
				throw new Fail(0, "原密码错误");
			me.pwd = p("new_pwd");
			return data;
		case "Account/get_base_info":
			return data.put("user", userJson(me, true)).put("img_url", me.avatar);
		case "Account/upload_avatar":
			me.avatar = upload("image");
			return data.put("img_url", me.avatar).put("user", userJson(me, true));
		case "Account/update_user_nick":
			me.nick = p("nick");
			return data;
		case "Account/update_user_sex":
			me.sex = n("sex");
			return data;
		case "Account/update_user_notice":
			me.noticeMsg = n("notice_msg");
			me.noticeTypes = p("notice_types");
			return data;
		case "Account/get_binds": {
			JSONArray list = new JSONArray();
			for (Bind x : binds) {
				if (x.user != me)
					continue;
				Point last = lastPoint(x.device);
				list.put(new JSONObject().put("id", x.id).put("device_id", x.device.id).put("nick", x.nick)
						.put("avatar", x.avatar).put("mobile", x.device.mobile).put("sync_rate", x.device.syncRate)
						.put("quantity", last == null ? 0 : last.quantity).put("distance", 0)
						.put("safe_distance", x.safeDistance).put("lat", last == null ? 0 : last.lat)
						.put("lng", last == null ? 0 : last.lng).put("location_at", last == null ? 0 : last.time)
						.put("bind_count", bindsOf(x.device).size()).put("is_manager", x.device.manager == me));
			}
			return data.put("binds", list);
		}
		case "Account/get_notice": {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Bind x : binds) {
				if (x.user != me)
					continue;
				for (Notice n : x.device.notices)
					items.add(new JSONObject().put("id", n.id).put("notice_type", n.type).put("avatar", x.avatar)
							.put("content", n.content).put("created_at", n.time).put("new_flag", 1).put("nick", x.nick));
			}
			Collections.sort(items, (x, y) -> Long.compare(y.optLong("created_at"), x.optLong("created_at")));
			return data.put("notice", new JSONArray(items));
		}
		case "Device/get_device": {
			d = deviceBySerial(p("serial").trim());
			if (d == null)
				throw new Fail(-2, "设备不存在");
			JSONObject info = new JSONObject().put("device_id", d.id).put("owner_id", d.manager == null ? 0 : d.manager.id);
			if (d.manager != null)
				info.put("owner_name", d.manager.nick).put("owner_login_name", d.manager.mobile).put("owner_avatar", d.manager.avatar);
			info.put("set_mobile", d.setMobile).put("mobile", d.mobile).put("monitor_limit", d.monitorLimit);
			return data.put("device_info", info);
		}
		case "Device/bind_device":
			d = deviceById(n("device_id"));
			if (d == null)
				throw new Fail(-2, "设备不存在");
			if (bindOf(me, d) != null)
				throw new Fail(-1, "您已绑定此设备");
			if (!d.bindPwd.equals(p("serial_pwd")))
				throw new Fail(0, "密码错误");
			// A device without a manager only has its password checked here; new_bind then makes the bind.
			if (d.manager == null)
				return data.put("device_id", d.id);
			b = newBind(me, d);
			b.nick = bindOf(d.manager, d).nick;
			b.avatar = bindOf(d.manager, d).avatar;
			return deviceInfo(b, b.id);
		case "Device/new_bind":
			d = deviceById(n("device_id"));
			if (d == null)
				throw new Fail(-3, "设备不存在");
			if (bindOf(me, d) != null)
				throw new Fail(-1, "您已绑定此设备");
			if (d.manager != null)
				throw new Fail(-4, "平台已经存在此设备");
			if (d.setMobile && p("mobile").isEmpty())
				throw new Fail(-2, "请输入设备的手机号");
			d.bindPwd = p("serial_pwd");
			if (!p("mobile").isEmpty())
				d.mobile = p("mobile");
			d.monitor = p("monitor");
			d.sos = p("sos");
			d.manager = me;
			b = newBind(me, d);
			b.nick = p("nick");
			b.safeDistance = n("safe_distance");
			if (request.files.containsKey("avatar"))
				b.avatar = upload("avatar");
			okInfo = "添加成功";
			return deviceInfo(b, b.id);
		case "Device/update_device_info":
			b = myBind(n("bind_id"));
			b.nick = p("nick");
			b.safeDistance = n("safe_distance");
			if (request.files.containsKey("avatar"))
				b.avatar = upload("avatar");
			return deviceInfo(b, b.device.id);
		case "Device/get_device_info":
			b = myBind(n("rec_id"));
			return deviceInfo(b, b.device.id);
		case "Device/update_device_pwd":
			d = myDevice(n("device_id"), true);
			if (!d.bindPwd.equals(p("old_pwd")))
				throw new Fail(0, "原密码错误");
			d.bindPwd = p("new_pwd");
			return data;
		case "Device/reset_device_pwd":
			d = myDevice(n("device_id"), true);
			useCode(me.mobile, p("verify"));
			d.bindPwd = p("new_pwd");
			return data;
		case "Device/update_device_avatar":
			b = myBind(n("bind_id"));
			b.avatar = upload("avatar");
			return data.put("img_url", b.avatar);
		case "Device/update_device_nick":
			myBind(n("bind_id")).nick = decodedAgain("nick");
			return data;
		case "Device/update_device_mobile":
			myDevice(n("device_id"), true).mobile = p("new_mobile").trim();
			return data;
		case "Device/update_device_monitor":
			myDevice(n("device_id"), true).monitor = p("monitor");
			return data;
		case "Device/update_device_sos":
			myDevice(n("device_id"), true).sos = p("sos");
			return data;
		case "Device/update_device_safe_distance":
			myBind(n("bind_id")).safeDistance = n("safe_distance");
			return data;
		case "Device/update_sync":
			myDevice(n("device_id"), false).syncRate = n("sync_period");
			return data;
		case "Device/unbind_device": {
			// bind_id is a bind id: mine, or one on a device I manage.
			b = null;
			for (Bind x : binds)
				if (x.id == n("bind_id") && (x.user == me || x.device.manager == me))
					b = x;
			if (b == null)
				throw new Fail(0, "绑定不存在");
			d = b.device;
			if (!d.online && !p("force").equals("1"))
				throw new Fail(2001, "设备不在线，是否强制删除？");
			if (d.manager == b.user) {
				binds.removeAll(bindsOf(d));
				d.manager = null;
				d.bindPwd = d.factoryPwd;
			} else {
				binds.remove(b);
			}
			return data;
		}
		case "Device/bind_list": {
			d = myDevice(n("device_id"), false);
			JSONArray list = new JSONArray();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Bind x : bindsOf(d))
				list.put(new JSONObject().put("bind_id", x.id).put("usr_id", x.user.id).put("nick", x.user.nick)
						.put("avatar", x.user.avatar).put("mobile", x.user.mobile)
						.put("bind_time", format.format(new Date(x.time * 1000))));
			return data.put("users", list);
		}
		case "Device/get_location_info": {
			d = myDevice(n("device_id"), false);
			long date = Long.parseLong(p("date").trim()), from, to = Long.MAX_VALUE;
			if (date >= 1000000000L) {
				from = date;
			} else {
				Calendar c = Calendar.getInstance();
				if (date != 0)
					c.setTime(new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(date)));
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				from = c.getTimeInMillis() / 1000;
				c.add(Calendar.DATE, 1);
				to = c.getTimeInMillis() / 1000;
			}
			JSONArray list = new JSONArray();
			for (Point x : d.paths)
				if (x.time >= from && x.time < to && !(x.type == 2 && p("data_type").equals("1")))
					list.put(new JSONObject().put("id", x.id).put("speed", 0).put("rec_time", x.time)
							.put("stop_time", 0).put("location_type", x.type).put("direction", 0)
							.put("lng", x.lng).put("lat", x.lat).put("quantity", x.quantity));
			return data.put("paths", list).put("exts", new JSONObject().put("online", d.online ? 1 : 0));
		}
		case "Device/send_real_time": {
			d = myDevice(n("device_id"), false);
			if (!d.online)
				throw new Fail(0, "设备不在线");
			// The watch answers a locate command with a fresh fix where it last was.
			Point last = lastPoint(d);
			if (last != null)
				addPoint(d.serial, last.lat, last.lng, last.type, last.quantity, now());
			okInfo = "定位指令已发送";
			return data;
		}
		case "Device/get_rail":
			d = myDevice(n("device_id"), false);
			for (Rail x : rails)
				if (x.device == d)
					return data.put("rail", railJson(x));
			return data;
		case "Device/get_rail_info": {
			d = myDevice(n("device_id"), false);
			JSONArray list = new JSONArray();
			for (Rail x : rails)
				if (x.device == d)
					list.put(railJson(x));
			return data.put("rails", list);
		}
		case "Device/add_rail":
			r = new Rail();
			r.device = myDevice(n("device_id"), false);
			r.id = nextRail++;
			setRail(r);
			rails.add(r);
			return data.put("rail", railJson(r));
		case "Device/update_rail":
			r = myRail();
			setRail(r);
			return data.put("rail", railJson(r));
		case "Device/delete_rail":
			rails.remove(myRail());
			return data;
		default:
			throw new Fail(0, "不支持的操作");
		}
	}

	private JSONObject login(User u) throws Exception {
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, u);
		exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		me = u;
		okInfo = "登录成功";
		return new JSONObject().put("user", userJson(u, false)).put("verify_code", "u" + u.id).put("verify_expires", 1)
				.put("act", "");
	}

	private static JSONObject userJson(User u, boolean full) throws Exception {
		JSONObject o = new JSONObject().put("id", u.id).put("nick", u.nick).put("avatar", u.avatar).put("sex", u.sex);
		return full ? o.put("notice_msg", u.noticeMsg).put("notice_types", u.noticeTypes) : o;
	}

	private JSONObject deviceInfo(Bind b, int id) throws Exception {
		Device d = b.device;
		JSONObject info = new JSONObject().put("id", id).put("device_id", d.id).put("bind_id", b.id).put("nick", b.nick)
				.put("avatar", b.avatar).put("safe_distance", b.safeDistance).put("serial", d.serial)
				.put("is_manager", d.manager == b.user).put("set_mobile", d.setMobile).put("bind_count", bindsOf(d).size())
				.put("mobile", d.mobile).put("monitor", d.monitor).put("sos", d.sos).put("monitor_limit", d.monitorLimit);
		return new JSONObject().put("device_info", info).put("device_id", d.id).put("bind_id", b.id);
	}

	private static JSONObject railJson(Rail r) throws Exception {
		return new JSONObject().put("id", r.id).put("name", r.name).put("alarm_type", r.alarmType).put("lng", r.lng)
				.put("lat", r.lat).put("radius", r.radius).put("frequency", r.frequency).put("limit", r.limit);
	}

	private void setRail(Rail r) {
		r.name = decodedAgain("name");
		r.alarmType = n("alarm_type");
		r.radius = n("radius");
		r.lng = Double.parseDouble(p("lng"));
		r.lat = Double.parseDouble(p("lat"));
		r.frequency = n("frequency");
		r.limit = n("limit");
	}

	private Rail myRail() {
		for (Rail x : rails)
			if (x.id == n("rail_id") && bindOf(me, x.device) != null)
				return x;
		throw new Fail(0, "围栏不存在");
	}

	private String p(String key) {
		String value = request.params.get(key);
		return value == null ? "" : value;
	}

	private int n(String key) {
		return Integer.parseInt(p(key).trim());
	}

	/** The app URL-encodes device nicks and rail names itself, so they arrive encoded once more. */
	private String decodedAgain(String key) {
		return ApiServerRequest.decode(p(key));
	}

	private String upload(String field) {
		if (!request.files.containsKey(field))
			throw new Fail(0, "请选择图片");
		return saveFile(request.fileNames.get(field), request.files.get(field));
	}

	private void useCode(String mobile, String code) {
		Long expiry = codeExpiry.get(mobile);
		if (expiry == null || expiry < now() || !code.trim().equals(codes.get(mobile)))
			throw new Fail(0, "验证码错误或已过期");
		codes.remove(mobile);
		codeExpiry.remove(mobile);
	}

	private User newUser(String mobile, String pwd, String nick, int sex) {
		User u = new User();
		u.id = nextUser++;
		u.mobile = mobile;
		u.pwd = pwd;
		u.nick = nick;
		u.sex = sex;
		users.add(u);
		return u;
	}

	private Bind newBind(User u, Device d) {
		Bind b = new Bind();
		b.id = nextBind++;
		b.user = u;
		b.device = d;
		b.time = now();
		binds.add(b);
		return b;
	}

	private void addPoint(Device d, Point p) {
		d.paths.add(p);
		Collections.sort(d.paths, (x, y) -> Long.compare(x.time, y.time));
	}

	private User userByMobile(String mobile) {
		for (User u : users)
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	private Device deviceBySerial(String serial) {
		for (Device d : devices)
			if (d.serial.equals(serial))
				return d;
		return null;
	}

	private Device deviceById(int id) {
		for (Device d : devices)
			if (d.id == id)
				return d;
		return null;
	}

	private Bind bindOf(User u, Device d) {
		for (Bind b : binds)
			if (b.user == u && b.device == d)
				return b;
		return null;
	}

	private List<Bind> bindsOf(Device d) {
		List<Bind> list = new ArrayList<Bind>();
		for (Bind b : binds)
			if (b.device == d)
				list.add(b);
		return list;
	}

	private Bind myBind(int id) {
		for (Bind b : binds)
			if (b.id == id && b.user == me)
				return b;
		throw new Fail(0, "绑定不存在");
	}

	/** A device this user is bound to (and manages, when asked). */
	private Device myDevice(int id, boolean manager) {
		Device d = deviceById(id);
		if (d == null || bindOf(me, d) == null)
			throw new Fail(0, "设备不存在或未绑定");
		if (manager && d.manager != me)
			throw new Fail(0, "只有管理员才能修改");
		return d;
	}

	private static Point lastPoint(Device d) {
		return d.paths.isEmpty() ? null : d.paths.get(d.paths.size() - 1);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
