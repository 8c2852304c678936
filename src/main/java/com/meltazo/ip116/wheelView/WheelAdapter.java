package com.meltazo.ip116.wheelView;

/**
 * Wheel adapter of the camera app: the G5W wheel's adapter.
 */
public interface WheelAdapter extends com.meltazo.g5w.WheelAdapter {
}
