/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.selnevik.event;

public class AlbumVideoUpdateItemEvent {
}
