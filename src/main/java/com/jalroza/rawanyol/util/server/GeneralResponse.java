/*
 * Generic server reply with a numeric code, a message and a typed data payload; toString prints
 * all three.
 */
package com.jalroza.rawanyol.util.server;

import java.io.Serializable;

public class GeneralResponse<T> implements Serializable {
	public int code;

	public String message;

	public T data;

	@Override
	public String toString() {
		return "GeneralResponse{" +
				"code=" + code +
				", message='" + message + '\'' +
				", data=" + (data == null ? null : data.toString()) +
				'}';
	}
}
