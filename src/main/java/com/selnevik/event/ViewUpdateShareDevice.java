/*
 * Has only an empty constructor and no fields, so its type alone carries meaning.
 */
package com.selnevik.event;

public class ViewUpdateShareDevice {
    public ViewUpdateShareDevice() {
    }
}
