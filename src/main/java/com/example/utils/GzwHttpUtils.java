/*
 * Sends form fields as a URL-encoded POST and returns the reply body as text. The text is cut back
 * to its first '{' when something comes before it. Every failure becomes a short message string,
 * so callers tell success from failure by the text.
 */
package com.example.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GzwHttpUtils {
	/*
	 * 以表单方式POST提交数据，返回服务器的回复
	 * 失败时返回不以“{”开头的错误说明，从不返回null
	 * */
	public static String submitPostData(String path, Map<String, String> params, String encode) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// An entry with a null value is left out completely, key included.
				if (entry.getValue() == null) {
					continue;
				}
				// An '&' is added only between pairs, never before the first one.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
						.append(URLEncoder.encode(entry.getValue(), encode));
			}
			// The body uses the same charset that the Content-Type header names, so the server
			// decodes it as it was encoded.
			byte[] data = body.toString().getBytes(encode);
			HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 returns its code, such as "HTTP 500", and the body is
				// not read.
				return "HTTP " + connection.getResponseCode();
			}
			return dealResponseResult(connection.getInputStream(), encode);
		} catch (Exception e) {
			return "error: " + e;
		}
	}

	// 读取回复，去掉“{”之前的文件头（如BOM）
	private static String dealResponseResult(InputStream in, String encode) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		String result = bytes.toString(encode);
		// Only a '{' found after position 0 triggers subString. If the text starts with '{' or has
		// none (indexOf gives -1), it is returned unchanged.
		return result.indexOf("{") > 0 ? GzwUtils.subString(result) : result;
	}
}
