/*
 * Keeps one shared executor. It has no core threads and no thread limit, hands each task directly
 * to a thread through a SynchronousQueue, and ends idle threads after 3 seconds.
 */
package com.meltazo.ip116.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    public static final String TAG = ThreadPoolUtil.class.getSimpleName();

    private static ExecutorService pool;

    public static void init() {
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                3L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    public static void uninit() {

        // After uninit the field is null, so getThreadPool returns null until execute or init
        // creates a new pool.
        if (pool != null) {
            pool.shutdown();
            pool = null;
            LogUtil.d(TAG,"Uninit ThreadPool");
        }
    }

    public static ExecutorService getThreadPool() {

        return pool;
    }

    public static void execute(Runnable r) {

        // Creates the pool on first use, so execute works without an earlier init call.
        if (pool == null) {
            init();
        }

        pool.execute(r);
    }
}
