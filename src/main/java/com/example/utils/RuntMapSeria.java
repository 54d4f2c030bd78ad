/*
 * Keeps a reference to the map. Serializing succeeds only if the map and every value in it are
 * serializable as well.
 */
package com.example.utils;

import java.io.Serializable;
import java.util.Map;

/*
 * 可序列化的订单Map，用于Intent传值
 * */
public class RuntMapSeria implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<String, Object> map;

	public RuntMapSeria(Map<String, Object> map) {
		this.map = map;
	}

	public Map<String, Object> getMap() {
		return map;
	}
}
