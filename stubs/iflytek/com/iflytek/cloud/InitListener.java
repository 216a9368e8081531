// Plain stand-in for the speech vendor's engine start callback.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
