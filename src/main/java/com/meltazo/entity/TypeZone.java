package com.meltazo.entity;

import java.io.Serializable;

/** One zone: the name the user edits and the SMS header sent before it. */
public class TypeZone implements Serializable {
	private String name;
	private String nameName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameName() {
		return nameName;
	}

	public void setNameName(String nameName) {
		this.nameName = nameName;
	}

}
