package com.meltazo.ip116.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Loaded images by key: in memory, and as JPEG files in a folder of the app's cache.
 * One per folder, kept across the activity's restarts by a retained fragment.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	private LruCache<String, Bitmap> mMemoryCache;

	private File mDiskCacheDir;

	private ImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheDir.mkdirs();
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
			}
		};
	}

	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		String tag = TAG + params.diskCacheDir.getName();
		RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = new RetainFragment();
			fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
		}
		if (fragment.cache == null) {
			fragment.cache = new ImageCache(params);
		}
		return fragment.cache;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		File file = diskFile(key);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
		File file = diskFile(key);
		if (file.exists()) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
	}

	public void clearMemory() {
		mMemoryCache.evictAll();
	}

	private File diskFile(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return new File(mDiskCacheDir, new BigInteger(1, md5).toString(16));
		} catch (Exception e) {
			return new File(mDiskCacheDir, String.valueOf(key.hashCode()));
		}
	}

	public static class ImageCacheParams {
		public File diskCacheDir;
		public int memCacheSize;

		public ImageCacheParams(Context context, String diskCacheDirName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirName);
			memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		}
	}

	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
