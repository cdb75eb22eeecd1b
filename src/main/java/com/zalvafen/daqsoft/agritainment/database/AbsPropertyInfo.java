/*
 * Plain PropertyInfo subclass that value beans fill in with property metadata.
 */
package com.zalvafen.daqsoft.agritainment.database;

import org.ksoap2.serialization.PropertyInfo;

public class AbsPropertyInfo extends PropertyInfo {

	public AbsPropertyInfo() {
	}

}
