/*
 * Pairs an int action code with an untyped payload; CallbackMessage implements it.
 */
package com.selnevik.utils;

public interface Message {
	public void setAction(int action);
	public int getAction();
	public void setData(Object data);
	public Object getData();
}
