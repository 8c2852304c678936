/*
 * Holds a Message as an int action code and an untyped payload, stored and returned without
 * checks.
 */
package com.selnevik.utils;

public class CallbackMessage implements Message {
	private int m_action;
	private Object m_data;

	@Override
	public void setAction(int action) {
		m_action = action;
	}

	@Override
	public int getAction() {
		return m_action;
	}

	@Override
	public void setData(Object data) {
		m_data = data;
	}

	@Override
	public Object getData() {
		return m_data;
	}
}
