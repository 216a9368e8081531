// Plain stand-in for the speech vendor's parameter names.
package com.iflytek.cloud;

public final class SpeechConstant {
	public static final String PARAMS = "params", ENGINE_TYPE = "engine_type", RESULT_TYPE = "result_type",
			LANGUAGE = "language", AUDIO_FORMAT = "audio_format", ASR_AUDIO_PATH = "asr_audio_path",
			VOICE_NAME = "voice_name", TTS_AUDIO_PATH = "tts_audio_path";
}
