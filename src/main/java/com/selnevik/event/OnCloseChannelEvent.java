/*
 * Has no fields or methods; an instance signals by its type alone.
 */
package com.selnevik.event;

public class OnCloseChannelEvent {
}
