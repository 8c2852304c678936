/*
 * Serializable holder that lets GShare write a TypeZone list as one object.
 */
package com.meltazo.entity;

import java.io.Serializable;
import java.util.List;

public class ObjZone implements Serializable {
	private List<TypeZone> tzObj;

	public List<TypeZone> getTzObj() {
		return tzObj;
	}

	public void setTzObj(List<TypeZone> tzObj) {
		this.tzObj = tzObj;
	}

}
