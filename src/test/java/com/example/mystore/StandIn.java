package com.example.mystore;

import com.example.utils.GzwHttpUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Test helper: makes shops at the backend stand-in (stubs/ShopServer.java) the way a user's phone would. */
public class StandIn {
	public static final String API = "http://www.shop-api.example/weshop/index.php?g=AppInterface&";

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
