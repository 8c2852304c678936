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
	protected static String native_get(String k) {
		synchronized (values) {
			return values.get(k);
		}
	}
}
