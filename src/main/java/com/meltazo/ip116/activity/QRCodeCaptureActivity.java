package com.meltazo.ip116.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116.R;
import com.meltazo.ip116.module.AES;
import com.meltazo.ip116.utils.CodeText;
import com.meltazo.ip116.utils.ToastUtil;

/**
 * Scans a camera's share QR with the phone's camera and returns its text, decrypted,
 * as the extra "qrcode" with RESULT_CODE_OK.
 */
public class QRCodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;

	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_capture);
		SurfaceView qr_preview = (SurfaceView) findViewById(R.id.qr_preview);
		qr_preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setOneShotPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			releaseCamera();
			ToastUtil.showToast(R.string.qr_no_camera);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	// each frame is decoded away from the UI thread; the next one is asked for when it had no code
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return decode(data, size.width, size.height);
			}

			@Override
			protected void onPostExecute(String text) {
				if (text != null) {
					String plain = AES.decrypt(text);
					setResult(CodeText.RESULT_CODE_OK, new Intent().putExtra("qrcode", plain != null ? plain : text));
					finish();
				} else if (mCamera != null) {
					mCamera.setOneShotPreviewCallback(QRCodeCaptureActivity.this);
				}
			}
		}.execute();
	}

	// the text of the QR code in an NV21 frame, null when none is found
	private String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (Exception e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
