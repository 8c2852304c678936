/*
 * Loads thumbnails into ImageViews using one background thread. DisplayImage records which URL
 * each view expects and pushes a request onto a stack shared with the worker thread, which is
 * started on the first request. The worker waits while the stack is empty and pops the newest
 * request first. It reads image bytes from the DownloadImageData store, or grabs a video frame and
 * saves it there, then decodes a downsampled bitmap. The result is posted to the UI thread only if
 * the view still expects that URL.
 */
package com.selnevik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.selnevik.custom.view.DownloadImageData;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;


public class MyImageLoader {

	public PhotosQueue photosQueue = new PhotosQueue();

	private PhotosLoader photoLoaderThread;
	/**
	 * Weak keys let discarded views be collected. The value is the latest URL requested for each
	 * view, and the worker compares against it to drop stale results.
	 */
	private Map<ImageView, String> map = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private String imageName;
	private String imageUrl;
	private Context context;
	private DownloadImageData downloadImageData;

	/**
	 * The thread is only created here; loadphoto starts it on the first request.
	 */
	public MyImageLoader(Context contextA) {
		context = contextA;
		photoLoaderThread = new PhotosLoader();
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY);
		downloadImageData = new DownloadImageData(context);
	}

	public void DisplayImage(ImageView imageview, String imageNameA,
			String imageUrlA) {
		imageUrl = imageUrlA;
		map.put(imageview, imageUrlA);
		loadphoto(imageUrl, imageNameA, imageview);
	}


	/**
	 * Pending requests for the same view are dropped first, so a reused view loads only its newest
	 * image. notifyAll wakes the worker if it is waiting. The state check ensures start runs once,
	 * since starting a Thread twice throws.
	 */
	public void loadphoto(String url, String name, ImageView imageView) {
		photosQueue.Clean(imageView);
		PhotoInfo p = new PhotoInfo(url, name, imageView);
		synchronized (photosQueue.stack) {
			photosQueue.stack.push(p);
			photosQueue.stack.notifyAll();
		}
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	class PhotosLoader extends Thread {
		/**
		 * The worker decodes outside the stack lock so new requests can be pushed meanwhile. An
		 * interrupt during wait, or one seen after a request, ends the loop.
		 */
		public void run() {
			try {
				while (true) {
					synchronized (photosQueue.stack) {
						if (photosQueue.stack.size() == 0) {
							photosQueue.stack.wait();
						}
					}
					if (photosQueue.stack.size() != 0) {
						PhotoInfo photoToLoad;
						synchronized (photosQueue.stack) {
							photoToLoad = photosQueue.stack.pop();
						}
						Bitmap bmp = getBitmap(photoToLoad.imageName,
								photoToLoad.url);
						// only show the bitmap if the view still expects this url
						String tag = map.get(photoToLoad.imageView);
						if (tag != null && tag.equals(photoToLoad.url)) {
							BitmapDisplayer bd = new BitmapDisplayer(bmp,
									photoToLoad.imageView);
							// The view's context must be an Activity, because the bitmap is handed
							// to that Activity's UI thread.
							Activity a = (Activity) photoToLoad.imageView
									.getContext();
							a.runOnUiThread(bd);
						}
					}
					if (Thread.interrupted()) {
						break;
					}
				}
			} catch (InterruptedException e) {
			}

		}
	}

	/**
	 * PNG is lossless, so the quality argument has no effect on the output.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Any exception, such as a bad URL, undecodable data, or data still null after a failed frame
	 * grab, makes this return null.
	 */
	public Bitmap getBitmap(String imageName, String imageUrl) {
		Bitmap readBitmap = null;
		try {
			byte[] data = downloadImageData.readImage(imageName);
			if (data == null) {
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(imageUrl);
				readBitmap = media.getFrameAtTime();
				if (readBitmap != null) {
					data = Bitmap2Bytes(readBitmap);
				}
				// The grabbed frame is saved under imageName, so later calls read it back instead
				// of opening the media source again.
				downloadImageData.saveImage(imageName, data);
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode pass reads only the dimensions so the sample size can be chosen
			// before allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			float realWidth = opts.outWidth;
			float realHeight = opts.outHeight;
			// downsample so the longer side ends up around 100 pixels
			int scale = 1;
			if (realHeight > realWidth) {
				// For example, 640x480 gives 640/100 = 6.4, truncated to 6, while 80x60 gives 0
				// and is then clamped to 1.
				scale = (int) (realHeight / (float) 100);
			} else {
				scale = (int) (realWidth / (float) 100);
			}
			if (scale <= 0) {
				scale = 1;
			}
			opts.inSampleSize = scale;
			opts.inJustDecodeBounds = false;
			readBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					opts);
		} catch (Exception e) {
			readBitmap = null;
		}
		return readBitmap;
	}

	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		/**
		 * A null bitmap leaves the view's current image in place.
		 */
		public void run() {
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
		}
	}

	public class PhotosQueue {
		private Stack<PhotoInfo> stack = new Stack<PhotoInfo>();

		public void Clean(ImageView view) {
			synchronized (stack) {
				// The index advances only when nothing is removed, because each removal shifts the
				// later elements down into slot j.
				for (int j = 0; j < stack.size();) {
					if (stack.get(j).imageView == view)
						stack.remove(j);
					else
						++j;
				}
			}
		}

		/**
		 * Removes pending requests whose imageName == name, using the same shift-aware loop as
		 * Clean.
		 */
		public void CleanFileName(String name) {
			for (int j = 0; j < stack.size();) {
				if (stack.get(j).imageName == name)
					stack.remove(j);
				else
					++j;
			}
		}
	}

	/**
	 * Holds one request. The url is captured so the worker can check it against the map after
	 * decoding.
	 */
	private class PhotoInfo {
		public String url;
		public ImageView imageView;
		public String imageName;

		public PhotoInfo(String url, String name, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
			this.imageName = name;
		}
	}

}
