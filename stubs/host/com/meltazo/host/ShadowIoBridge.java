package com.meltazo.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's closing of a file descriptor (libcore's IoBridge, as when an AssetFileDescriptor of a raw
 * resource is closed): Robolectric's own reaches into java.io by reflection, which Java 17 refuses without
 * --add-opens java.base/java.io; this closes it through java.io.
 */
@Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
public class ShadowIoBridge {

	@Implementation
	protected static void closeAndSignalBlockedThreads(FileDescriptor fd) throws IOException {
		if (fd != null && fd.valid()) {
			new FileInputStream(fd).close();
		}
	}
}
