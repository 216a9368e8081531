// Plain stand-in for the speech vendor's result codes.
package com.iflytek.cloud;

public final class ErrorCode {
	public static final int SUCCESS = 0;
}
