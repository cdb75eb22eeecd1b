/*
 * Declares a public class with no fields, methods or explicit superclass.
 */
package com.zalvafen.daqsoft.agritainment.ui;

public class SplashActivity {
}
