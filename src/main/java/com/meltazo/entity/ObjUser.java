/*
 * Serializable holder that lets GShare write a TypeUser list as one object.
 */
package com.meltazo.entity;

import java.io.Serializable;
import java.util.List;

public class ObjUser implements Serializable {
	private List<TypeUser> list;

	public List<TypeUser> getList() {
		return list;
	}

	public void setList(List<TypeUser> list) {
		this.list = list;
	}


}
