/*
 * Checked exception for proxy cache failures whose every message ends with a fixed library version
 * suffix.
 */
package com.baidu.cloud.videocache;

/**
 * A {@link Exception} on proxy cache {@link HttpProxyCacheServer} work.
 *
 */
public class ProxyCacheException extends Exception {
    private static final String LIBRARY_VERSION = ". Version: 3.9.0";

    public ProxyCacheException(String message) {
        super(message + LIBRARY_VERSION);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message + LIBRARY_VERSION, cause);
    }

    public ProxyCacheException(Throwable cause) {
        // With only a cause given, a generic message is used instead of the cause's own text.
        super("No explanation error" + LIBRARY_VERSION, cause);
    }
}
