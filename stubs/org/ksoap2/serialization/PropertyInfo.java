/*
 * Stand-in for the SOAP library's PropertyInfo: the plain holder of a property's metadata that the
 * database beans fill and the db classes read (name, namespace, flags, type, multiRef).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public String namespace;
	public int flags;
	public Object type;
	public boolean multiRef;

	public PropertyInfo() {
	}
}
