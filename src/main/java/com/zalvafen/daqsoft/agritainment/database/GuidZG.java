/*
 * Value bean holding one GUID string, random by default, exposed to ksoap2 as a single property
 * named GuidStr. Both getGuidStr and toString return it upper-cased.
 */
package com.zalvafen.daqsoft.agritainment.database;

import java.io.Serializable;
import java.util.UUID;

/**
 * 一个通过GuId命名规则实现的GuId的Util类
 */
public class GuidZG extends AbsValueBean implements Serializable {

	private static final long serialVersionUID = -398729126031463548L;

	private String guidStr = UUID.randomUUID().toString();

	public GuidZG() {
	}

	public GuidZG(String guidStr) {
		this.guidStr = guidStr;
	}

	public String getGuidStr() {
		return guidStr.toUpperCase();
	}

	public void setGuidStr(String guidStr) {
		this.guidStr = guidStr;
	}

	/**
	 * @return 字序列形式的Guid
	 */
	@Override
	public String toString() {
		return guidStr.trim().toUpperCase();
	}

	@Override
	public void getPropertyAbsInfo(int index, AbsPropertyInfo pi) {
		// Every index maps to the same property, matching getPropertyCount of 1, and only the name
		// is set.
		pi.name = "GuidStr";
	}

	public Object getProperty(int arg0) {
		return guidStr;
	}

	public int getPropertyCount() {
		return 1;
	}

	public void setProperty(int arg0, Object arg1) {
		guidStr = (String) arg1;
	}

}
