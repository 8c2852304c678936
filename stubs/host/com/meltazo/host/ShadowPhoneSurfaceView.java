package com.meltazo.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for the phone's SurfaceView: its holder lends a canvas on a surface the size of the view, as a phone's
 * does, where Robolectric's lends none. VideoView and GLSurfaceView keep Robolectric's shadows.
 */
@Implements(SurfaceView.class)
public class ShadowPhoneSurfaceView extends ShadowSurfaceView {

	private Bitmap surface;

	// Robolectric's holder, which its getHolder hands out, lending the surface
	public ShadowPhoneSurfaceView() {
		ReflectionHelpers.setField(ShadowSurfaceView.class, this, "fakeSurfaceHolder", new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				int w = Math.max(1, realView.getWidth());
				int h = Math.max(1, realView.getHeight());
				if (surface == null || surface.getWidth() != w || surface.getHeight() != h) {
					surface = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				}
				return new Canvas(surface);
			}
		});
	}
}
