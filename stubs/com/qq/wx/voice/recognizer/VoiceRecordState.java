/*
 * Stand-in for the WeChat voice SDK's VoiceRecordState: the state of the recording behind a
 * recognition. Nothing here records, so no state is ever reported.
 */
package com.qq.wx.voice.recognizer;

public enum VoiceRecordState {
	Start,
	Complete
}
