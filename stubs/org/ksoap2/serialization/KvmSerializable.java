/*
 * Stand-in for the SOAP library's KvmSerializable: the property-access contract that
 * database.AbsValueBean and its subclasses implement. Nothing here serializes.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
