package com.meltazo.ip116.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews in the background, scaled down to the given size and cached.
 * Subclasses write the image's bytes for a key (a path or an address).
 */
public abstract class ImageDBFetcher {

	protected Context mContext;
	protected int mImageWidth;
	protected int mImageHeight;

	private boolean mFadeIn;
	private int mLoadingImage;
	private ImageCache mImageCache;
	private boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	// the key each view shows now; read and written on the UI thread
	private Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	public ImageDBFetcher(Context context, int imageSize, boolean fadeIn) {
		this(context, imageSize, imageSize);
		mFadeIn = fadeIn;
	}

	public ImageDBFetcher(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/** writes the image of key to out; true when it did */
	public abstract boolean queryAndWriteToStream(String key, OutputStream out);

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	// the disk cache is written as images come: nothing is held back
	public void flushCache() {
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.clearMemory();
		}
	}

	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		String key = String.valueOf(data);
		mRequests.put(imageView, key);
		Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(key) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		new BitmapWorkerTask(key, imageView).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap processBitmap(String key) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!queryAndWriteToStream(key, out) || out.size() == 0) {
			return null;
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= mImageWidth
				&& options.outHeight / (options.inSampleSize * 2) >= mImageHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private String key;
		private ImageView imageView;

		BitmapWorkerTask(String key, ImageView imageView) {
			this.key = key;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			if (mExitTasksEarly) {
				return null;
			}
			Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromDiskCache(key) : null;
			if (bitmap == null) {
				bitmap = processBitmap(key);
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToCache(key, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null || mExitTasksEarly || !key.equals(mRequests.get(imageView))) {
				return;
			}
			imageView.setImageBitmap(bitmap);
			if (mFadeIn) {
				AlphaAnimation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(200);
				imageView.startAnimation(fade);
			}
		}
	}
}
