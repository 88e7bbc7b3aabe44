/*
 * Turns compressor failures into negative codes and a readable text: toErrorCode maps the worker's
 * error to a code, and formatError adds a message when the caller has none.
 */
package com.tencent.weiyun.upload.compress;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.weiyun.compressor.CompressResponse;

public class CompressErrors {

	/**
	 * Messages for codes -1 to -7. Code -5 comes only from a null response, and -7 is used by
	 * CompressHandler when the service connection drops.
	 */
	private static final SparseArray<String> ERROR_MESSAGES = new SparseArray<String>();
	static {
		ERROR_MESSAGES.put(-1, "压缩失败, 未知错误");
		ERROR_MESSAGES.put(-2, "压缩失败, 存储空间不足");
		ERROR_MESSAGES.put(-3, "压缩失败, 异常结束");
		ERROR_MESSAGES.put(-4, "压缩失败, 无效的参数");
		ERROR_MESSAGES.put(-5, "压缩失败, 无效的回包");
		ERROR_MESSAGES.put(-6, "压缩失败, 文件格式不支持");
		ERROR_MESSAGES.put(-7, "压缩失败, 服务进程异常关闭");
	}

	/**
	 * Worker codes 1 to 4 map straight to their negatives, but 5 maps to -6 because -5 is kept for
	 * a missing response. Any other value, including 0, returns 0, meaning no error.
	 */
	public static int toErrorCode(CompressResponse response) {
		if (response == null) {
			return -5;
		}
		switch (response.getProcessInfo().errorCode) {
			case 1: return -1;
			case 2: return -2;
			case 3: return -3;
			case 4: return -4;
			case 5: return -6;
		}
		return 0;
	}

	/**
	 * For example, (-2, null) gives "(-2)" followed by the -2 text, and an unregistered code such
	 * as -9 falls back to the -1 text. Code 0, or a non-empty message, is returned unchanged,
	 * which may be null.
	 */
	public static String formatError(int errorCode, String errorMessage) {
		if (errorCode != 0 && TextUtils.isEmpty(errorMessage)) {
			String message = ERROR_MESSAGES.get(errorCode);
			return "(" + errorCode + ")" + (TextUtils.isEmpty(message) ?
					ERROR_MESSAGES.get(-1) : message);
		}
		return errorMessage;
	}
}
