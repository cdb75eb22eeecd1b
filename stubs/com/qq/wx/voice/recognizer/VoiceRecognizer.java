/*
 * Stand-in for the WeChat voice SDK's VoiceRecognizer: no speech is ever recognised. start()
 * reports a plain error to the listener that was set; stop() ends nothing because nothing runs.
 */
package com.qq.wx.voice.recognizer;

public class VoiceRecognizer {

	/** Error code handed to onGetError: recognition is not available. */
	public static final int ERROR_NOT_AVAILABLE = -1;

	private static VoiceRecognizer instance;

	private VoiceRecognizerListener listener;

	public static synchronized VoiceRecognizer shareInstance() {
		if (instance == null) {
			instance = new VoiceRecognizer();
		}
		return instance;
	}

	public void setListener(VoiceRecognizerListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (listener != null) {
			listener.onGetError(ERROR_NOT_AVAILABLE);
		}
	}

	public void stop() {
	}
}
