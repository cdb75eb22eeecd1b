/*
 * Loads the native library jnitext when the class initializes and exposes one native string
 * method.
 */
package com.zalvafen.daqsoft.agritainment.service;

public class JniTest {
	static{
	System.loadLibrary("jnitext");//加载 libjnitext.so
	}

	public native String getCLangString();
}
