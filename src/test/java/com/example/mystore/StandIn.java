package com.example.mystore;

import com.example.utils.GzwHttpUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Test helper: makes shops at the backend stand-in (stubs/ShopServer.java) the way a user's phone would. */
public class StandIn {
	public static final String API = "https://www.shop-api.example/weshop/index.php?g=AppInterface&";

	public static String newPhone() {
		return "138" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** The SMS code the stand-in "sent" to this phone, waiting for the app's request to arrive. */
	public static String smsCode(String phone) throws Exception {
		for (int i = 0; i < 50; i++) {
			String code = local("/sms?phone=" + phone);
			if (!code.isEmpty()) {
				return code;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("no SMS code for " + phone);
	}

	/** A plain local page of the stand-in's own. */
	public static String local(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1" + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Posts to the stand-in as the app does and answers its reply. */
	public static String post(String query, String... keyValues) {
		return GzwHttpUtils.submitPostData(API + query, params(keyValues), "utf-8");
	}

	public static Map<String, String> params(String... keyValues) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put(keyValues[i], keyValues[i + 1]);
		}
		return p;
	}

	/** Adds a good to the logged-in shop as the app's publish does, with one cover; answers its id. */
	public static String addGood(String name, String price, String store, String onSale) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", com.example.base.BaseActivity.token);
		params.put("itemName", name);
		params.put("itemDesc", name + "的描述");
		params.put("itemPrice", price);
		params.put("itemStore", store);
		params.put("itemStd", "均码");
		params.put("isOnSale", onSale);
		params.put("itemPortrait[]", java.util.List.of(GoodsTest.picture("cover.jpg", android.graphics.Color.BLUE)));
		Map<String, Object> reply = com.example.tool.RuntHTTPApi.toReApiMultiUpload("g=AppInterface&m=item&a=addItem", params);
		return ((Map<String, Object>) ((Map<String, Object>) reply.get("data")).get("itemInfo")).get("id").toString();
	}

	/** A buyer orders a good of the logged-in shop, placed in the given status; answers the order's id. */
	public static String buyerOrder(String item, int num, String status, String afterReason) throws Exception {
		String reply = local("/buyer/order?shop=" + com.example.base.BaseActivity.uid + "&item=" + item + "&num=" + num
				+ "&status=" + java.net.URLEncoder.encode(status, "UTF-8") + "&afterReason="
				+ java.net.URLEncoder.encode(afterReason, "UTF-8"));
		return reply.replaceAll(".*?\"id\":\"(\\d+)\".*", "$1");
	}

	/** The platform's own step: approves the shop's supplier application. */
	public static void approveSupplier(String shopId) throws Exception {
		local("/platform/approve?shop=" + shopId);
	}

	/** Logs in at the stand-in directly and answers the shop's token (another shop than the app's). */
	public static String token(String phone, String password) {
		return post("m=Shop&a=login", "data[shop_phone]", phone, "data[shop_pass]", password, "submit", "1")
				.replaceAll(".*\"token\":\"([^\"]*)\".*", "$1");
	}

	/** Registers a shop with this phone and password. */
	public static void register(String phone, String password) throws Exception {
		post("m=Shop&a=sendSms", "phone", phone, "submit", "1");
		String reply = post("m=Shop&a=register", "data[shop_phone]", phone, "data[shop_pass]", password,
				"data[shop_pass2]", password, "code", smsCode(phone), "submit", "1");
		if (!reply.contains("\"result\":1")) {
			throw new IllegalStateException(reply);
		}
	}
}
