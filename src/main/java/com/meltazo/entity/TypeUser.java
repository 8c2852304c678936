package com.meltazo.entity;

import java.io.Serializable;

/** One RFID card user: the SMS header and the user name typed for it. */
public class TypeUser implements Serializable {
	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
