// Stand-in for the native store behind com.selnevik.utils.MemoryCache (a Robolectric shadow).
package com.meltazo.host;

import com.selnevik.utils.MemoryCache;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the native key/value store behind com.selnevik.utils.MemoryCache (a Robolectric shadow): a map. */
@Implements(value = MemoryCache.class, isInAndroidSdk = false)
public class ShadowMemoryCache {

	private static final Map<String, String> values = new HashMap<String, String>();

	@Implementation
	protected static void native_set(String k, String v) {
		synchronized (values) {
			values.put(k, v);
		}
	}

	@Implementation
	protected static void native_clear() {
		synchronized (values) {
			values.clear();
		}
	}

	@Implementation
	protected static String[] native_get_keys() {
		synchronized (values) {
			return values.keySet().toArray(new String[0]);
		}
	}

	@Implementation
	protected static void native_erase(String k) {
		synchronized (values) {
			values.remove(k);
		}
	}

	@Implementation
	protected static String native_get(String k) {
		synchronized (values) {
			return values.get(k);
		}
	}

	@Implementation
	protected static boolean native_get_boolean(String k) {
		String v = native_get(k);
		return "1".equals(v) || "true".equalsIgnoreCase(v);
	}

	@Implementation
	protected static int native_get_int(String k) {
		try {
			return Integer.parseInt(native_get(k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Implementation
	protected static double native_get_double(String k) {
		String v = native_get(k);
		try {
			return v == null ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
