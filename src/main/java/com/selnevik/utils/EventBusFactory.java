package com.selnevik.utils;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * The app's one event bus (greenrobot EventBus 2.4), with delayed posts run on the main looper.
 */
public class EventBusFactory extends EventBus {
	private static EventBusFactory instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized EventBusFactory getInstance() {
		if (instance == null) {
			instance = new EventBusFactory();
		}
		return instance;
	}

	public static void postEvent(Object event) {
		getInstance().post(event);
	}

	public void postDelayed(final Object event, long delayMillis) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				post(event);
			}
		}, delayMillis);
	}
}
