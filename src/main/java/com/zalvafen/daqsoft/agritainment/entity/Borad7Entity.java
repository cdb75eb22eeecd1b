/*
 * Empty serializable class with no fields, so instances carry no state.
 */
package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

public class Borad7Entity implements Serializable{
}
