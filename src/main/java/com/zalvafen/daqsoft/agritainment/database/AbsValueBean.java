/*
 * Base class for beans that ksoap2 serializes through KvmSerializable and that the table helpers
 * fill by property name. A subclass supplies the property count, getters, setters and the
 * getPropertyAbsInfo hook, and the inherited getPropertyInfo overloads send every metadata request
 * through that hook. It also keeps a map of changed field values and default answers for
 * GUID-related queries.
 */
package com.zalvafen.daqsoft.agritainment.database;

import com.zalvafen.daqsoft.agritainment.common.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public abstract class AbsValueBean implements KvmSerializable, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Values of changed fields, joined by getChangeFiledValue in the map's unspecified iteration
	 * order.
	 */
	protected HashMap<String, String> hashMap_changedValue = new HashMap<String, String>();
	protected boolean isListenUpdate = false;

	public boolean isListenUpdate() {
		return isListenUpdate;
	}

	public void setListenUpdate(boolean listenUpdate) {
		this.isListenUpdate = listenUpdate;
	}

	/*
	 * 获取有变化的字段的值
	 */
	public String getChangeFiledValue() {
		// Starts with a space so the final substring always has a character to drop: an empty map
		// gives " ", cut to ""; values "a," and "b," give " a,b,", cut to " a,b" before
		// Utils.toTrim.
		String valueStr = " ";
		Set<String> set = hashMap_changedValue.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = hashMap_changedValue.get(key);
			valueStr += value;
		}
		return Utils.toTrim(valueStr.substring(0, valueStr.length() - (1)));
	}

	@Override
	@SuppressWarnings("unchecked")
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		getPropertyInfo(arg0, arg2);
	}

	@SuppressWarnings("unchecked")
	public void getPropertyInfo(int index, PropertyInfo pi) {
		AbsPropertyInfo absPi = new AbsPropertyInfo();
		getPropertyAbsInfo(index, absPi);
		pi.name = absPi.name;
		pi.namespace = absPi.namespace;
		pi.flags = absPi.flags;
		pi.type = absPi.type;
		pi.multiRef = absPi.multiRef;
	}

	public abstract void getPropertyAbsInfo(int index, AbsPropertyInfo pi);

	/**
	 * Defaults for subclasses to override: no GUID, GuidZG as the GUID class, no view indexes, and
	 * a single name-to-class pair for GuidZG.
	 */
	public boolean isInGuId() {
		return false;
	}

	@SuppressWarnings("unchecked")
	public Class getGuIdClass() {
		return GuidZG.class;
	}

	public int[] getViewIndex() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public Object[][] getClassArray() {
		return new Object[][] { { GuidZG.class.getSimpleName(), GuidZG.class } };
	}
}
