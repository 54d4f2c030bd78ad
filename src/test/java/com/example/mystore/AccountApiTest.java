package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
	@Test
	public void loginOverHttpsGivesTheShopAndAWrongPasswordTheServersMessage() throws Exception {
		String phone = StandIn.newPhone();
		StandIn.register(phone, "secret1");
		String login = "https://www.mystore.example/weshop/index.php?g=AppInterface&m=Shop&a=login";

		List<Map<String, Object>> ok = GzwParse.loginParse(GzwHttpUtils.submitPostData(login,
				StandIn.params("data[shop_phone]", phone, "data[shop_pass]", "secret1", "submit", "1"), "utf-8"));
		assertEquals(1, ok.get(0).get("result"));
		assertEquals(phone, ok.get(0).get("shop_phone"));
		assertFalse(ok.get(0).get("token").toString().isEmpty());

		List<Map<String, Object>> wrong = GzwParse.loginParse(GzwHttpUtils.submitPostData(login,
				StandIn.params("data[shop_phone]", phone, "data[shop_pass]", "nope", "submit", "1"), "utf-8"));
		assertEquals(0, wrong.get(0).get("result"));
		assertEquals("密码错误", wrong.get(0).get("msg"));
	}
}
