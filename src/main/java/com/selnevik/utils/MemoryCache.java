/*
 * Provides a process-wide string key–value store held in native code, reached through one shared
 * instance. Each method forwards to a static native call.
 */
package com.selnevik.utils;

public class MemoryCache {

	private static final Log LOG = Log.getLog();

	private static final MemoryCache instance = new MemoryCache();

	private MemoryCache() {
	}

	public static MemoryCache getInstance() {
		return instance;
	}

	/**
	 * Logs the stored value itself at verbose level.
	 */
	public void set(String k, String v) {
		LOG.v("saved in memory value " +  k + " = " + v);
		native_set(k, v);
	}

	public void clearMemoryCache(){
		native_clear();
	}
	
	public String[] getKeyset(){
		return native_get_keys();
	}
	
	public void removeKey(String k){
		 native_erase(k);
	}
	
	/**
	 * A null from native comes back as "", so callers never see null.
	 */
	public String get(String k) {
		String value = native_get(k);
		if (value == null)
			value = "";
		return value;
	}

	/**
	 * The typed getters return the native result directly, so their value for an absent key is
	 * decided there.
	 */
	public boolean get_boolean(String k) {
		return native_get_boolean(k);
	}

	public int get_int(String k) {
		return native_get_int(k);
	}

	public double get_double(String k) {
		return native_get_double(k);
	}

	private static native void native_set(String k, String v);

	private static native void native_clear(); 
	
	private static native String[] native_get_keys(); 

	private static native void native_erase(String k);
	
	private static native String native_get(String k);

	private static native boolean native_get_boolean(String k);

	private static native int native_get_int(String k);

	private static native double native_get_double(String k);

}
