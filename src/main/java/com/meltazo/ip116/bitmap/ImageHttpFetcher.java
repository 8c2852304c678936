package com.meltazo.ip116.bitmap;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Image loader of pictures at http addresses.
 */
public class ImageHttpFetcher extends ImageDBFetcher {

	public ImageHttpFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
	}

	@Override
	public boolean queryAndWriteToStream(String url, OutputStream out) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
