/*
 * Renders one device's picture through OpenGL by passing each frame to the native layer under the
 * device ID given at construction. On every surface change the native view is sized before the GL
 * viewport is set. Zoom and pan are static, so one zoom call applies to every instance.
 */
package com.selnevik.AVPlayer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.selnevik.NativeAgent;
import com.selnevik.utils.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DeviecesGLRenderer implements GLSurfaceView.Renderer {

	private static float zoom_ratio = 1.0f;
	private static float translationX = 0;
	private static float translationY = 0;
	private static final Log LOG = Log.getLog();
	private String deviceId;
	public DeviecesGLRenderer(String mDeviceid) {
		deviceId = mDeviceid;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		NativeAgent.getInstance().StepViewGlRender(deviceId, zoom_ratio, translationX, translationY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		NativeAgent.getInstance().InitDeviceView(deviceId, width,height);
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 0f);
	}
	
	public static void zoom(float zoomRatio, float x, float y) {
		zoom_ratio = zoomRatio;
		translationX = x;
		translationY = y;
	}
	/**
	 * Only sets the clear colour state; nothing is cleared until a glClear call uses it.
	 */
	public void clear() {
		GLES20.glClearColor(0f, 0f, 0f, 0f);
	}
}
