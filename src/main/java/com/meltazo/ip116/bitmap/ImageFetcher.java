/*
 * Supplies the raw image bytes behind a path for the inherited ImageDBFetcher code. Web addresses
 * are downloaded, mp4 videos become a PNG thumbnail, and any other path is copied from local
 * storage.
 */
package com.meltazo.ip116.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images.Thumbnails;

import com.meltazo.ip116.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageFetcher extends ImageDBFetcher {

	public static final String PHOTO_CACHE_DIR = "photo_thumbs";

	public ImageFetcher(Context context, int imageSize) {
		super(context, imageSize, false);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean queryAndWriteToStream(String filePath, OutputStream out) {
		InputStream in = null;
		try {
			if (filePath == null) {
				LogUtil.d("LoadImage", "file path is null!");
				// A null path counts as success even though nothing is written.
				return true;
			}
			
			// 前面为网络地址
			if(filePath.startsWith("http")){
				LogUtil.d("http", "---------> " + filePath);
				in = new URL(filePath).openStream();
				byte[] b = new byte[1024];
				int len;
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
				}
				return true;
			}
			
			if(filePath.toLowerCase().endsWith("mp4")){
				// If no thumbnail can be made the bitmap is null, so compress throws and the
				// generic catch returns false; PNG output ignores the quality value of 100.
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, Thumbnails.MINI_KIND);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				bitmap.recycle();
				return true;
			}
			
			in = new FileInputStream(filePath);  
			byte[] b = new byte[1024];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : FileNotFoundException");
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : IOException");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d("LoadImage", "Exception query image : Exception");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
}
