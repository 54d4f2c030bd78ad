/*
 * Calls the server's index.php with a query string and returns the JSON reply as nested Java maps
 * and lists. toReApi posts form fields through GzwHttpUtils, and toReApiMultiUpload builds a
 * multipart body. Both pass the reply text to reply, which gives null unless the text starts with
 * "{", and to parseJson, which converts it. Helpers log a map tree, build random strings and hash
 * text with MD5.
 */
package com.example.tool;

import android.util.Log;

import com.example.utils.GzwConstant;
import com.example.utils.GzwHttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/*
 * 接口访问：query为“g=AppInterface&m=…&a=…”，返回解析后的json，失败时返回null
 * */
public class RuntHTTPApi {
	/**
	 * The query is appended directly after "?".
	 */
	public static final String BASE_URL = GzwConstant.XG_PATH + "/index.php?";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static Map<String, Object> toReApi(String query, Map<String, String> params) {
		return reply(GzwHttpUtils.submitPostData(BASE_URL + query, params, "utf-8"));
	}

	// String以文本上传，File及List<File>以文件上传（每个文件一段，名称为key）
	public static Map<String, Object> toReApiMultiUpload(String query, Map<String, Object> params) {
		try {
			// Browser-compatible mode with UTF-8, so text fields with non-ASCII characters are
			// sent as UTF-8; a null boundary lets the library generate one.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, UTF8);
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof File) {
					entity.addPart(entry.getKey(), new FileBody((File) value));
				} else if (value instanceof List) {
					// Each element is cast to File; a list holding anything else throws, which the
					// catch below turns into a null result.
					for (Object file : (List<?>) value) {
						entity.addPart(entry.getKey(), new FileBody((File) file));
					}
				} else if (value != null) {
					entity.addPart(entry.getKey(), new StringBody(String.valueOf(value), UTF8));
				}
			}
			HttpPost post = new HttpPost(BASE_URL + query);
			post.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(post);
			// The body is read as UTF-8 whatever the HTTP status code.
			return reply(EntityUtils.toString(response.getEntity(), "utf-8"));
		} catch (Exception e) {
			Log.e("RuntHTTPApi", "upload " + query, e);
			return null;
		}
	}

	private static Map<String, Object> reply(String body) {
		// The text must begin exactly with "{": leading whitespace or a top-level JSON array gives
		// null.
		return body.startsWith("{") ? parseJson(body) : null;
	}

	// 对象转为LinkedHashMap，数组转为ArrayList，解析失败返回空Map
	public static Map<String, Object> parseJson(String json) {
		try {
			// Parsing starts at the first "{", so text before it is skipped; malformed JSON gives
			// an empty map rather than null.
			return (Map<String, Object>) toJava(new JSONObject(json.substring(json.indexOf("{"))));
		} catch (Exception e) {
			Log.e("RuntHTTPApi", "parseJson " + json);
			return new LinkedHashMap<String, Object>();
		}
	}

	private static Object toJava(Object value) throws Exception {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				// Recurses, so nested objects and arrays are converted all the way down.
				map.put(key, toJava(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// JSON null becomes "" so values are never JSONObject.NULL; numbers, booleans and strings
		// are returned as the parser gave them.
		return value == JSONObject.NULL ? "" : value;
	}

	public static void printMap(Map<String, Object> map, String indent) {
		if (map == null) {
			Log.i("printMap", indent + "null");
			return;
		}
		// Only nested maps are expanded, each level indented two more spaces; lists are logged
		// through toString.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (entry.getValue() instanceof Map) {
				Log.i("printMap", indent + entry.getKey() + ":");
				printMap((Map<String, Object>) entry.getValue(), indent + "  ");
			} else {
				Log.i("printMap", indent + entry.getKey() + "=" + entry.getValue());
			}
		}
	}

	public static String getRandomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits; a length of 0
			// gives "".
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	public static String MD5(String text) {
		try {
			// The text is hashed as UTF-8. b & 0xff turns each signed byte into 0..255 so %02x
			// gives two hex digits (-1 becomes "ff"), and 16 bytes make 32 lowercase hex
			// characters.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure gives "" instead of throwing.
			return "";
		}
	}
}
