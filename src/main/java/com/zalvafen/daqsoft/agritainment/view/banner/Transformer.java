/*
 * Declares a public class with no fields or methods.
 */
package com.zalvafen.daqsoft.agritainment.view.banner;

public class Transformer {
}
