// Plain stand-in for the speech vendor's synthesizer (a device and cloud): speaking writes the text to the log.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SpeechSynthesizer(final InitListener listener) {
		if (listener != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(listener);
	}

	/**
	 * Ignored here, unlike the real synthesizer.
	 */
	public void setParameter(String key, String value) {
	}

	public void startSpeaking(String text, final SynthesizerListener listener) {
		// Logged, not spoken, and no progress callbacks follow, unlike the real synthesizer.
		Log.i("SpeechSynthesizer", text);
		if (listener != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onSpeakBegin();
					listener.onCompleted(null);
				}
			});
	}

	public void stopSpeaking() {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		stopSpeaking();
	}
}
