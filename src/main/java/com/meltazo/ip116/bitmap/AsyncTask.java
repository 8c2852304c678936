package com.meltazo.ip116.bitmap;

/**
 * The image loader's AsyncTask: android.os.AsyncTask, the same API.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
