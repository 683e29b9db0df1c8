/*
 * Thin wrappers over fastjson that parse a JSON string or read from a JSONReader into a class or
 * generic Type, and serialize any object to JSON.
 */
package com.jalroza.rawanyol.util.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;

import java.lang.reflect.Type;

public class Convert {
	public static <T> T fromJson(String body, Class<T> type) {
		return JSON.parseObject(body, type);
	}

	/**
	 * The Type overloads let callers target parameterized types, such as a GeneralResponse with a
	 * specific data class.
	 */
	public static <T> T fromJson(String body, Type type) {
		return JSON.parseObject(body, type);
	}

	public static <T> T fromJson(JSONReader reader, Type type) {
		return reader.readObject(type);
	}

	public static <T> T fromJson(JSONReader reader, Class<T> type) {
		return reader.readObject(type);
	}

	public static String toJson(Object src) {
		return JSON.toJSONString(src);
	}
}
