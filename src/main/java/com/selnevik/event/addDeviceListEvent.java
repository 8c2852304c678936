/*
 * Empty class with no state, so only its type distinguishes it.
 */
package com.selnevik.event;

public class addDeviceListEvent {
}
