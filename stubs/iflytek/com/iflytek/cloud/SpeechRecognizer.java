// Plain stand-in for the speech vendor's dictation (a device and cloud): writes down what hear() was given.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
	private static volatile String heard;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private SpeechRecognizer(final InitListener listener) {
		if (listener != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
	}

	/** What the microphone hears when listening next; null or "" is silence. */
	public static void hear(String speech) {
		heard = speech;
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer(listener);
	}

	/**
	 * Ignored here, so engine, language and audio path settings change nothing, unlike the real
	 * recognizer.
	 */
	public void setParameter(String key, String value) {
	}

	/** Dictates what was heard, closed with a full stop as dictation punctuates. */
	public int startListening(final RecognizerListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String speech = heard;
				heard = null;
				listener.onBeginOfSpeech();
				if (speech == null || speech.isEmpty()) {
					listener.onError(new SpeechError(10118, "您好像没有说话哦"));
					return;
				}
				listener.onEndOfSpeech();
				try {
					JSONArray ws = new JSONArray();
					for (String w : new String[] { speech, "。" })
						ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w))));
					// The whole text comes in one final result, while the real recognizer streams
					// partial results.
					listener.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ws", ws).toString()), true);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		cancel();
	}
}
