/*
 * Turns a JSON reply, parsed into a map by RuntHTTPApi.parseJson, into a list of row maps. The
 * private rows method does all the work. Every public method only passes its json to rows, so they
 * differ by name alone.
 */
package com.example.utils;

import com.example.tool.RuntHTTPApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 解析接口返回的json：{"result":1,"msg":"…","data":{…}或[{…},…]}
 * 第0行带result（Integer）和msg（String）及data的字段；data为数组时每个元素一行
 * */
public class GzwParse {
	private static List<Map<String, Object>> rows(String json) {
		Map<String, Object> reply = RuntHTTPApi.parseJson(json);
		Map<String, Object> head = new HashMap<String, Object>();
		Object result = reply.get("result");
		Object msg = reply.get("msg");
		// Going through toString lets both a number and a numeric string become an Integer. A
		// missing result becomes 0. Text that is not a whole number, such as "1.5", makes
		// Integer.valueOf throw.
		head.put("result", result == null ? 0 : Integer.valueOf(result.toString()));
		// A missing msg is replaced by a prompt to check the network connection.
		head.put("msg", msg == null ? "请检查网络连接···" : msg.toString());
		for (Map.Entry<String, Object> entry : reply.entrySet()) {
			// Every other top-level key is copied into the head, so each row carries it.
			if (!entry.getKey().equals("data") && !entry.getKey().equals("result") && !entry.getKey().equals("msg")) {
				head.put(entry.getKey(), entry.getValue());
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Object data = reply.get("data");
		// An empty array skips this branch and falls through to the single head row, so the list
		// never comes back empty.
		if (data instanceof List && !((List<?>) data).isEmpty()) {
			for (Object item : (List<?>) data) {
				// Each row starts as a copy of the head. The item's fields are then added, so an
				// item key such as "msg" overrides the reply's value in that row only. An element
				// that is not a map throws ClassCastException.
				Map<String, Object> row = new HashMap<String, Object>(head);
				row.putAll((Map<String, Object>) item);
				list.add(row);
			}
			return list;
		}
		if (data instanceof Map) {
			// Object-form data is merged into the head, and its keys override result, msg and the
			// other top-level fields.
			head.putAll((Map<String, Object>) data);
		}
		// For absent, scalar or empty-array data, the result is one row holding the head alone.
		list.add(head);
		return list;
	}

	public static List<Map<String, Object>> parse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> codeParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> loginParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> passwordParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> getMyIncomeParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> getBankInforParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> canDepositparse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> setBankparse(String json, String path) {
		return rows(json);
	}

	public static List<Map<String, Object>> getDepositParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> getRecordDetailsParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> isSupParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> groupParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> disGoodsParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> disApplyParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> canDisParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> getExamineParse(String json) {
		return rows(json);
	}

	public static List<Map<String, Object>> showDisContectParse(String json) {
		return rows(json);
	}
}
