/*
 * Immutable holder for one server reply, with its status code, message and typed payload set once
 * in the constructor and only read afterwards. The payload is null when the reply carried none.
 */
package com.weltarex.train99.model;

/**
 * 服务器接口的返回值: code 为 1 表示成功, message 为说明, returnValue 为返回的数据
 */
public class ApiReturnValue<T> {
	private int code;
	private String message;
	private T returnValue;

	public ApiReturnValue(int code, String message, T returnValue) {
		this.code = code;
		this.message = message;
		this.returnValue = returnValue;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getReturnValue() {
		return returnValue;
	}
}
