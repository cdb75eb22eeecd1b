/*
 * Stand-in for the WeChat voice SDK's VoiceRecognizerResult: the recognised words (raw list of
 * Word), each with its text.
 */
package com.qq.wx.voice.recognizer;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognizerResult {

	public List words = new ArrayList();

	public static class Word {
		public String text;
	}
}
