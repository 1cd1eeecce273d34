/*
 * Plain value object, not a Throwable, that carries a string result code and a user-facing
 * message. getException maps a caught exception to one of the predefined codes, with a localized
 * message taken from the application's string resources.
 */
package com.iflytek.lab.exception;

import com.google.gson.Gson;
import com.iflytek.lab.IflyApplication;
import com.iflytek.lab.R;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class IflyException {
	public static final String SOCKET_EXCEPTION = "-1001";
	public static final String FILE_NOR_FOUND = "9999";
	public static final String CHAPTER_EMPTY = "-3000";
	public static final String BOOK_DELETE_ERROR = "-3001";

	/**
	 * Codes are strings, and LocalFileManager matches them with equals, so a code of "0" would not
	 * count as SUCCESS.
	 */
	public static final String SUCCESS = "0000";
	public static final String NO_AUDIO = "1000";
	public static final String RESPONSE_STRUCTURE_ERR = "-2000";
	public static final String TIME_OUT = "-1000";
	public static final String UNKNOWN = "-9999";

	private String code;
	private String message;

	public IflyException(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public static IflyException getException(Exception e) {
		// The choice depends on the runtime type. For example, a SocketTimeoutException yields
		// TIME_OUT "-1000", a FileNotFoundException yields FILE_NOR_FOUND "9999", and anything
		// unlisted yields UNKNOWN "-9999".
		if (e instanceof SocketTimeoutException) {
			return new IflyException(IflyException.TIME_OUT, IflyApplication
					.getApp().getString(R.string.timeout));
		} else if (e instanceof SocketException) {
			return new IflyException(IflyException.SOCKET_EXCEPTION,
					IflyApplication.getApp().getString(
							R.string.socket_exception));
		} else if (e instanceof FileNotFoundException) {
			return new IflyException(IflyException.FILE_NOR_FOUND,
					IflyApplication.getApp().getString(
							R.string.file_not_exit_on_server));
		} else {
			return new IflyException(IflyException.UNKNOWN, IflyApplication
					.getApp().getString(R.string.err_unknown));
		}
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Gson serializes both fields, giving text such as
		// IflyException{"code":"-1000","message":"..."}; with Gson's default settings, null fields
		// are left out.
		return "IflyException" + new Gson().toJson(this);
	}
}
