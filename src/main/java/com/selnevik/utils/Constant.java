/*
 * Scales sizes from a 720×1280 design to the screen, rounding to nearest; 360 at width 1080 gives
 * 540.
 */
package com.selnevik.utils;

public class Constant {
	public static int GetWidth(float xml_w, float screen_w)
	{
		return (int)((xml_w / 720) * screen_w + 0.5f);
	}
	
	public static int GetHeight(float xml_h, float screen_h)
	{
		return (int)((xml_h / 1280) *screen_h + 0.5f);
	}
}
