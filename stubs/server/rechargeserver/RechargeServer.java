/*
 * Stand-in for the recharge server, which cannot be had here. A small working replacement: it
 * keeps users, balances, downline links, recharges, transfers, refunds and complaints in memory,
 * seeded from seed.json beside this file, and computes every reply from that state and the
 * request, in the framings that the app's readers expect (../shared/server-contract.md).
 * Run alone: java ... rechargeserver.RechargeServer [port] [seed file].
 */
package rechargeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeServer {

	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	static class User {
		int uid;
		String mobile, pin, type, name, parent;
		double balance;
		String firstName, lastName, email, address, company, aadhaar, pan, gst, state, city;
	}

	static class Recharge {
		int id;
		String owner, operator, number, type, status, opTxnId;
		double amount;
		long time;
	}

	/** A payment (TFR) or revert (RET) between a user and one of its downline. */
	static class Transfer {
		int autoNo;
		String kind, from, to;
		double amount, fromBefore, fromAfter, toBefore, toAfter;
		long time;
	}

	/** One balance movement of one user: the ledger behind the statements. */
	static class Entry {
		String owner, kind, other, remark;
		double amount, after;
		int rechargeId;
		long time;
	}

	static class Complaint {
		int no;
		String remark, status;
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Recharge> recharges = new ArrayList<Recharge>();
	private final List<Transfer> transfers = new ArrayList<Transfer>();
	private final List<Entry> ledger = new ArrayList<Entry>();
	private final Map<Integer, Complaint> complaints = new HashMap<Integer, Complaint>();
	private final JSONArray states;
	private final JSONArray numberSeries;
	private final JSONArray plans;
	private final List<String> unserved = new ArrayList<String>();
	private final String news;
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 1, nextRecharge = 1001, nextTransfer = 1, nextComplaint = 1;
	private HttpServer http;
	private volatile CountDownLatch held;

	public RechargeServer(String seedFile) throws IOException, JSONException {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		news = seed.getString("news");
		JSONArray us = seed.getJSONArray("users");
		for (int i = 0; i < us.length(); i++) {
			JSONObject u = us.getJSONObject(i);
			User user = newUser(u.getString("mobile"), u.getString("pin"), u.getString("type"), u.getString("name"), u.getString("parent"));
			user.balance = u.getDouble("balance");
			user.firstName = u.getString("firstName");
			user.lastName = u.getString("lastName");
			user.email = u.getString("email");
			user.address = u.getString("address");
			user.company = u.getString("company");
			user.aadhaar = u.getString("aadhaar");
			user.pan = u.getString("pan");
			user.gst = u.getString("gst");
			user.state = u.getString("state");
			user.city = u.getString("city");
		}
		states = seed.getJSONArray("states");
		numberSeries = seed.getJSONArray("numberSeries");
		plans = seed.getJSONArray("plans");
		JSONArray un = seed.getJSONArray("unservedOperators");
		for (int i = 0; i < un.length(); i++) {
			unserved.add(un.getString(i).toLowerCase(Locale.ROOT));
		}
	}

	private User newUser(String mobile, String pin, String type, String name, String parent) {
		User user = new User();
		user.uid = nextUid++;
		user.mobile = mobile;
		user.pin = pin;
		user.type = type;
		user.name = name;
		user.parent = parent;
		user.firstName = user.lastName = user.email = user.address = user.company = "";
		user.aadhaar = user.pan = user.gst = user.state = user.city = "";
		users.put(mobile, user);
		return user;
	}

	/** Starts listening on 127.0.0.1; port 0 takes any free port. */
	public RechargeServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		RechargeServer server = new RechargeServer(args.length > 1 ? args[1] : DEFAULT_SEED)
				.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Recharge server stand-in on http://127.0.0.1:" + server.port() + "/");
	}

	/** Holds every reply, as a slow server does, until release() or for at most 5 s. */
	public void hold() {
		held = new CountDownLatch(1);
	}

	public void release() {
		held.countDown();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body;
		CountDownLatch slow = held;
		if (slow != null) {
			try {
				slow.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		try {
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			synchronized (this) {
				body = reply(exchange.getRequestURI().getPath(), q);
			}
		} catch (Exception e) {
			body = "Error: " + e.getMessage();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static String get(Map<String, String> q, String key) {
		String value = q.get(key);
		return value == null ? "" : value.trim();
	}

	String reply(String path, Map<String, String> q) throws JSONException, ParseException {
		String[] parts = path.split("/");
		if (path.startsWith("/rest/operators/mapping/v3/")) {
			return operatorLookup(parts[parts.length - 1]);
		}
		if (path.startsWith("/rds/plans/")) {
			return planLookup(parts[3]);
		}
		String call = parts.length == 0 ? "" : parts[parts.length - 1];
		switch (call) {
		case "SmsRechargeRequest":
			return command(users.get(get(q, "Mob")), get(q, "message"));
		case "myBalanceUpdate":
			return "[" + topups(users.get(get(q, "user"))) + "]";
		case "Credit_Detail":
			return "[" + refunds(get(q, "username")) + "]";
		case "RechargeReport":
			return rechargeReport(get(q, "username"), day(get(q, "fromDate"), "MM-dd-yyyy"), day(get(q, "toDate"), "MM-dd-yyyy"));
		case "myDetailStatement":
			return detailStatement(get(q, "user"), day(get(q, "fromDate"), "MM-dd-yyyy"), day(get(q, "toDate"), "MM-dd-yyyy"));
		default:
			break;
		}
		User user = users.get(get(q, "MobileNo"));
		boolean profileCall = call.equals("GetUserInfo_Android") || call.equals("statelist_Android") || call.equals("citylist_Android");
		if (user == null || !user.pin.equals(get(q, "PinNo"))) {
			String refused = envelope(false, "Invalid Mobile No or PIN.", new JSONArray());
			return profileCall ? "[" + refused + "];" : refused;
		}
		switch (call) {
		case "Authentication_Android":
			return envelope(true, "Login successful.", rows(new JSONObject().put("Type", user.type).put("UserName", user.name)));
		case "Balance_Android":
			return envelope(true, "Your Balance is Rs " + money(user.balance), rows(new JSONObject().put("Balance", money(user.balance))));
		case "GetChildDetail_Android":
			return children(user);
		case "CreditList_Android":
			return transferList(user, true);
		case "DebitList_Android":
			return transferList(user, false);
		case "LastTransaction_Android":
			return rechargeList(user, null, Integer.parseInt(q.containsKey("PageSize") ? get(q, "PageSize") : "25"));
		case "Inquiry_Android":
			return rechargeList(user, get(q, "SearchMobileNo"), Integer.MAX_VALUE);
		case "GetUserInfo_Android":
			return "[" + envelope(true, "", rows(profile(user))) + "];";
		case "statelist_Android":
			return "[" + envelope(true, "", stateRows()) + "];";
		case "citylist_Android":
			return "[" + envelope(true, "", cityRows(get(q, "stateid"))) + "];";
		case "UpdateUserInfo_Android":
			return updateProfile(user, q);
		case "myDailyStatementDateWise_Android":
			return dailyStatement(user, day(get(q, "StartDate"), "yyyy-MM-dd"), day(get(q, "EndDate"), "yyyy-MM-dd"));
		case "MydownLinePaymentDate_Android":
			return downlinePayments(user, day(get(q, "StartDate"), "yyyy-MM-dd"), day(get(q, "EndDate"), "yyyy-MM-dd"));
		default:
			return "Unknown request " + call + ".";
		}
	}

	// ---------------------------------------------------------------- framing helpers

	private static String envelope(boolean ok, String message, JSONArray data) throws JSONException {
		return new JSONObject().put("Status", ok ? "True" : "False").put("Message", message).put("Data", data.toString()).toString();
	}

	private static JSONArray rows(JSONObject... objects) {
		JSONArray rows = new JSONArray();
		for (JSONObject o : objects) {
			rows.put(o);
		}
		return rows;
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(time));
	}

	/** Start of the given day in milliseconds, from a date in the given pattern. */
	private static long day(String text, String pattern) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
		f.setLenient(false);
		return f.parse(text).getTime();
	}

	private static boolean within(long time, long fromDay, long toDay) {
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(toDay);
		end.add(Calendar.DATE, 1);
		return time >= fromDay && time < end.getTimeInMillis();
	}

	private String label(String mobile) {
		User u = users.get(mobile);
		return u == null ? mobile : u.name + " (" + mobile + ")";
	}

	// ---------------------------------------------------------------- lists and reports

	private String children(User user) throws JSONException {
		JSONArray rows = new JSONArray();
		for (User child : users.values()) {
			if (child.parent.equals(user.mobile)) {
				rows.put(new JSONObject().put("Uid", String.valueOf(child.uid)).put("UserName", child.name)
						.put("MobileNo", child.mobile).put("Balance", money(child.balance)));
			}
		}
		return rows.length() > 0 ? envelope(true, "", rows) : envelope(false, "Child not available.", rows);
	}

	private String transferList(User user, boolean credits) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = transfers.size() - 1; i >= 0; i--) {
			Transfer t = transfers.get(i);
			if ((credits ? t.to : t.from).equals(user.mobile)) {
				JSONObject row = new JSONObject().put("TfrAmnt", money(t.amount))
						.put("CurBal", money(credits ? t.toAfter : t.fromAfter))
						.put("Remark", t.kind + " #" + t.autoNo).put("PaymentType", "Wallet")
						.put("CrDate", format(t.time, "dd/MM/yyyy HH:mm:ss"));
				if (credits) {
					row.put("DebitFrm", label(t.from)).put("CrType", t.kind);
				} else {
					row.put("CreditFrm", label(t.to)).put("DrType", t.kind);
				}
				rows.put(row);
			}
		}
		return rows.length() > 0 ? envelope(true, "", rows) : envelope(false, "No record found.", rows);
	}

	private String rechargeList(User user, String number, int pageSize) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = recharges.size() - 1; i >= 0 && rows.length() < pageSize; i--) {
			Recharge r = recharges.get(i);
			if (r.owner.equals(user.mobile) && (number == null || r.number.equals(number))) {
				rows.put(new JSONObject().put("TranscationId", String.valueOf(r.id)).put("Operator", r.operator)
						.put("Mobile", r.number).put("Amount", money(r.amount)).put("Status", r.status)
						.put("OperatorTransId", r.opTxnId).put("ProcessTime", format(r.time, "dd/MM/yyyy HH:mm:ss"))
						.put("RechargeType", r.type));
			}
		}
		return rows.length() > 0 ? envelope(true, rows.length() + " recharges found.", rows)
				: envelope(false, "No recharge found.", rows);
	}

	private String topups(User user) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Transfer t : transfers) {
			if (user != null && t.to.equals(user.mobile)) {
				rows.put(new JSONObject().put("Date", format(t.time, "MM/dd/yyyy HH:mm:ss")).put("UName", user.name)
						.put("PaymentType", "Wallet").put("CreditType", t.kind).put("Amount", money(t.amount))
						.put("CrName", label(t.to)).put("DrName", label(t.from))
						.put("BeforeBalance", money(t.toBefore)).put("AfterBalance", money(t.toAfter)));
			}
		}
		return rows.toString();
	}

	private String refunds(String mobile) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Entry e : ledger) {
			if (e.owner.equals(mobile) && e.kind.equals("Refund")) {
				rows.put(new JSONObject().put("PaymentType", "Wallet").put("CreditType", "Refund").put("Amount", money(e.amount))
						.put("CurrentBalance", money(e.after)).put("RechargeId", String.valueOf(e.rechargeId))
						.put("CreatedDate", format(e.time, "dd/MM/yyyy HH:mm:ss")).put("Remark", e.remark));
			}
		}
		return rows.toString();
	}

	private String rechargeReport(String mobile, long from, long to) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Recharge r : recharges) {
			if (r.owner.equals(mobile) && within(r.time, from, to)) {
				rows.put(new JSONObject().put("autono", String.valueOf(r.id)).put("mob", r.number).put("ser", r.operator)
						.put("sertyp", r.type).put("amt", money(r.amount)).put("sts", r.status).put("txid", r.opTxnId)
						.put("usr", label(mobile)).put("prstime", "/Date(" + r.time + "+0530)/"));
			}
		}
		return rows.toString();
	}

	private String detailStatement(String mobile, long from, long to) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Entry e : ledger) {
			if (e.owner.equals(mobile) && within(e.time, from, to)) {
				rows.put(new JSONObject().put("CreatedDate", format(e.time, "dd/MM/yyyy HH:mm:ss"))
						.put("CreditTypeName", e.amount < 0 ? "Debit" : "Credit").put("PaymentTypeName", e.kind)
						.put("UserName", label(e.other)).put("Amount", money(e.amount)).put("CurrentAmount", money(e.after))
						.put("RechargeId", e.rechargeId == 0 ? "NA" : String.valueOf(e.rechargeId)).put("Remark", e.remark));
			}
		}
		return rows.toString();
	}

	private String dailyStatement(User user, long from, long to) throws JSONException {
		JSONArray rows = new JSONArray();
		double opening = user.balance;
		for (Entry e : ledger) {
			if (e.owner.equals(user.mobile) && e.time >= from) {
				opening -= e.amount;
			}
		}
		Calendar day = Calendar.getInstance();
		for (day.setTimeInMillis(from); day.getTimeInMillis() <= to; day.add(Calendar.DATE, 1)) {
			long start = day.getTimeInMillis();
			Map<String, Double> sums = new HashMap<String, Double>();
			double closing = opening;
			for (Entry e : ledger) {
				if (e.owner.equals(user.mobile) && within(e.time, start, start)) {
					String key = e.kind + (e.amount < 0 ? "Minus" : "Plus");
					sums.put(key, sums.getOrDefault(key, 0.0) + Math.abs(e.amount));
					closing += e.amount;
				}
			}
			JSONObject row = new JSONObject().put("Date", format(start, "yyyy-MM-dd"))
					.put("OpenBalance", money(opening)).put("CloseBalance", money(closing));
			for (String key : new String[] {"RechargeMinus", "PaymentPlus", "PaymentMinus", "RevertPlus", "RevertMinus", "RefundPlus", "RefundMinus"}) {
				row.put(key, money(sums.getOrDefault(key, 0.0)));
			}
			rows.put(row);
			opening = closing;
		}
		return envelope(true, "", rows);
	}

	private String downlinePayments(User user, long from, long to) throws JSONException {
		JSONArray rows = new JSONArray();
		for (Transfer t : transfers) {
			boolean withDownline = t.from.equals(user.mobile) ? isChild(t.to, user) : t.to.equals(user.mobile) && isChild(t.from, user);
			if (withDownline && within(t.time, from, to)) {
				rows.put(new JSONObject().put("AutoNo", String.valueOf(t.autoNo)).put("Date", format(t.time, "dd/MM/yyyy HH:mm:ss"))
						.put("UName", user.name).put("PaymentType", "Wallet").put("CreditType", t.kind).put("Amount", money(t.amount))
						.put("CrName", label(t.to)).put("CrOBal", money(t.toBefore)).put("CrCBal", money(t.toAfter))
						.put("DrName", label(t.from)).put("DrOBal", money(t.fromBefore)).put("DrCBal", money(t.fromAfter)));
			}
		}
		return rows.length() > 0 ? envelope(true, "", rows) : envelope(false, "No record found.", rows);
	}

	private boolean isChild(String mobile, User user) {
		User u = users.get(mobile);
		return u != null && user.mobile.equals(u.parent);
	}

	// ---------------------------------------------------------------- profile

	private JSONObject profile(User user) throws JSONException {
		return new JSONObject().put("UserId", String.valueOf(user.uid)).put("UserName", user.name)
				.put("FirstName", user.firstName).put("LastName", user.lastName).put("Email", user.email)
				.put("MobileNo", user.mobile).put("ComapanyName", user.company).put("Address", user.address)
				.put("AddharNo", user.aadhaar).put("PanNo", user.pan).put("GSTNo", user.gst)
				.put("StateId", user.state).put("CityId", user.city);
	}

	private JSONArray stateRows() throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < states.length(); i++) {
			JSONObject s = states.getJSONObject(i);
			rows.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name")));
		}
		return rows;
	}

	private JSONArray cityRows(String stateId) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < states.length(); i++) {
			JSONObject s = states.getJSONObject(i);
			JSONArray cities = s.getJSONArray("cities");
			for (int j = 0; s.getString("id").equals(stateId) && j < cities.length(); j++) {
				rows.put(new JSONObject().put("id", stateId + "-" + (j + 1)).put("name", cities.getString(j)));
			}
		}
		return rows;
	}

	private String updateProfile(User user, Map<String, String> q) {
		user.email = get(q, "Email");
		user.address = get(q, "Address");
		user.company = get(q, "CompanyName");
		user.aadhaar = get(q, "AddharNo");
		user.pan = get(q, "PanNo");
		user.gst = get(q, "GSTNo");
		user.state = get(q, "StateId");
		user.city = get(q, "CityId");
		return "Profile of " + user.name + " updated.";
	}

	// ---------------------------------------------------------------- operator and plan lookups

	private String operatorLookup(String number) throws JSONException {
		JSONObject reply = new JSONObject();
		for (int i = 0; i < numberSeries.length(); i++) {
			JSONObject s = numberSeries.getJSONObject(i);
			if (number.startsWith(s.getString("prefix"))) {
				reply.put("prepaid", new JSONObject().put("operatorId", s.getString("operatorId")).put("circleId", s.getString("circleId")));
				break;
			}
		}
		return reply.toString();
	}

	private String planLookup(String operatorId) throws JSONException {
		Map<String, JSONArray> categories = new LinkedHashMap<String, JSONArray>();
		JSONObject details = new JSONObject();
		for (int i = 0; i < plans.length(); i++) {
			JSONObject p = plans.getJSONObject(i);
			if (p.getString("operatorId").equals(operatorId)) {
				if (!categories.containsKey(p.getString("category"))) {
					categories.put(p.getString("category"), new JSONArray());
				}
				categories.get(p.getString("category")).put(p.getInt("id"));
				details.put(String.valueOf(p.getInt("id")), new JSONObject().put("description", p.getString("description"))
						.put("amount", p.getString("amount")).put("talktime", p.getString("talktime")).put("validity", p.getString("validity")));
			}
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> c : categories.entrySet()) {
			list.put(new JSONObject().put("category", c.getKey()).put("planIds", c.getValue()));
		}
		return new JSONObject().put("rechargePlans", list).put("plansDetails", details).toString();
	}

	// ---------------------------------------------------------------- SMS-style commands

	private String command(User sender, String message) {
		String[] t = message.trim().split("\\s+");
		String verb = t[0].toLowerCase(Locale.ROOT);
		if (verb.equals("news")) {
			return news;
		}
		if (sender == null) {
			return "Sorry, this mobile number is not registered.";
		}
		if (verb.equals("chgpin")) {
			if (t.length != 3) {
				return "Wrong format. Send: Chgpin <old PIN> <new PIN>";
			}
			if (!t[1].equals(sender.pin)) {
				return "Wrong PIN.";
			}
			if (!t[2].matches("\\d{4,6}")) {
				return "The new PIN must have 4 to 6 digits.";
			}
			sender.pin = t[2];
			return "New PIN of MobileNo " + sender.mobile + " is " + sender.pin;
		}
		if (!t[t.length - 1].equals(sender.pin)) {
			return "Wrong PIN.";
		}
		switch (verb) {
		case "bal":
			return "Your Balance is Rs " + money(sender.balance);
		case "rr":
		case "stv":
		case "dth":
		case "pp":
		case "bp":
			return t.length < 5 ? "Wrong format. Send: " + t[0] + " <operator> <number> <amount> <PIN>" : recharge(sender, t);
		case "tfr":
		case "ret":
			return t.length != 4 ? "Wrong format. Send: " + t[0] + " <mobile> <amount> <PIN>" : transfer(sender, verb.equals("tfr"), t[1], t[2]);
		case "reg":
			return t.length != 4 ? "Wrong format. Send: REG <name> <mobile> <PIN>" : register(sender, t[1].replace('_', ' '), t[2]);
		case "com":
			return t.length != 4 ? "Wrong format. Send: com <recharge id> <remark> <PIN>" : complain(sender, t[1], t[2].replace('_', ' '));
		case "comstatus":
			return t.length != 3 ? "Wrong format. Send: comstatus <recharge id> <PIN>" : complaintStatus(sender, t[1]);
		default:
			return "Unknown command " + t[0] + ".";
		}
	}

	private static double amount(String text) {
		try {
			double amount = Double.parseDouble(text);
			return amount > 0 && amount < 1e7 ? amount : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void book(User user, String kind, double signedAmount, String other, String remark, int rechargeId, long time) {
		user.balance += signedAmount;
		Entry e = new Entry();
		e.owner = user.mobile;
		e.kind = kind;
		e.amount = signedAmount;
		e.after = user.balance;
		e.other = other;
		e.remark = remark;
		e.rechargeId = rechargeId;
		e.time = time;
		ledger.add(e);
	}

	private String recharge(User sender, String[] t) {
		String verb = t[0].toLowerCase(Locale.ROOT);
		String number = t[t.length - 3];
		double amount = amount(t[t.length - 2]);
		StringBuilder operator = new StringBuilder();
		for (int i = 1; i < t.length - 3; i++) {
			operator.append(i > 1 ? " " : "").append(t[i]);
		}
		if (amount <= 0) {
			return "Invalid amount " + t[t.length - 2] + ".";
		}
		if (amount > sender.balance) {
			return "Insufficient balance. Your Balance is Rs " + money(sender.balance);
		}
		Recharge r = new Recharge();
		r.id = nextRecharge++;
		r.owner = sender.mobile;
		r.operator = operator.toString();
		r.number = number;
		r.amount = amount;
		r.time = System.currentTimeMillis();
		r.type = verb.equals("rr") ? "Prepaid" : verb.equals("stv") ? "Special" : verb.equals("dth") ? "DTH"
				: verb.equals("pp") ? "Postpaid" : "Utility";
		book(sender, "Recharge", -amount, number, r.operator + " " + number, r.id, r.time);
		if (unserved.contains(r.operator.toLowerCase(Locale.ROOT))) {
			r.status = "FAILED";
			r.opTxnId = "NA";
			book(sender, "Refund", amount, number, "Refund of failed recharge " + r.id, r.id, r.time);
		} else {
			r.status = "SUCCESS";
			r.opTxnId = "OP" + (100000 + random.nextInt(900000));
		}
		recharges.add(r);
		return "Recharge " + r.status + "</br>Recharge Id: " + r.id + "</br>" + r.type + " " + r.operator + " " + number
				+ " Rs " + money(amount) + "</br>Operator Id: " + r.opTxnId + "</br>Your Balance is Rs " + money(sender.balance);
	}

	private String transfer(User sender, boolean payment, String mobile, String amountText) {
		User child = users.get(mobile);
		double amount = amount(amountText);
		if (!isChild(mobile, sender)) {
			return "Mobile No " + mobile + " is not in your downline.";
		}
		if (amount <= 0) {
			return "Invalid amount " + amountText + ".";
		}
		User from = payment ? sender : child;
		User to = payment ? child : sender;
		if (amount > from.balance) {
			return "Insufficient balance of " + from.name + ": Rs " + money(from.balance);
		}
		Transfer tr = new Transfer();
		tr.autoNo = nextTransfer++;
		tr.kind = payment ? "Payment" : "Revert";
		tr.from = from.mobile;
		tr.to = to.mobile;
		tr.amount = amount;
		tr.time = System.currentTimeMillis();
		tr.fromBefore = from.balance;
		tr.toBefore = to.balance;
		book(from, tr.kind, -amount, to.mobile, tr.kind + " to " + to.name, 0, tr.time);
		book(to, tr.kind, amount, from.mobile, tr.kind + " from " + from.name, 0, tr.time);
		tr.fromAfter = from.balance;
		tr.toAfter = to.balance;
		transfers.add(tr);
		return tr.kind + " of Rs " + money(amount) + " from " + label(from.mobile) + " to " + label(to.mobile)
				+ " done.</br>Your Balance is Rs " + money(sender.balance);
	}

	private String register(User sender, String name, String mobile) {
		if (!mobile.matches("\\d{10}")) {
			return "Invalid Mobile No " + mobile + ".";
		}
		if (users.containsKey(mobile)) {
			return "Mobile No " + mobile + " is already registered.";
		}
		User user = newUser(mobile, String.valueOf(1000 + random.nextInt(9000)), "User", name, sender.mobile);
		return "User " + name + " (" + mobile + ") created in your downline. Login PIN is " + user.pin;
	}

	private Recharge ownRecharge(User sender, String id) {
		for (Recharge r : recharges) {
			if (String.valueOf(r.id).equals(id) && r.owner.equals(sender.mobile)) {
				return r;
			}
		}
		return null;
	}

	private String complain(User sender, String id, String remark) {
		Recharge r = ownRecharge(sender, id);
		if (r == null) {
			return "Recharge Id " + id + " not found.";
		}
		Complaint c = complaints.get(r.id);
		if (c != null) {
			return "Complaint No " + c.no + " is already registered for Recharge Id " + r.id + ".";
		}
		c = new Complaint();
		c.no = nextComplaint++;
		c.remark = remark;
		c.status = "Open";
		complaints.put(r.id, c);
		return "Complaint No " + c.no + " registered for Recharge Id " + r.id + ".";
	}

	private String complaintStatus(User sender, String id) {
		Recharge r = ownRecharge(sender, id);
		Complaint c = r == null ? null : complaints.get(r.id);
		if (c == null) {
			return "No complaint found for Recharge Id " + id + ".";
		}
		return "Complaint No " + c.no + " for Recharge Id " + r.id + " (" + r.status + ", remark: " + c.remark + ") is " + c.status + ".";
	}
}
