/*
 * Reaches the backend server class by reflection and either starts or reseeds it; start passes the
 * proxy port and reset passes nothing.
 */
package com.example;

/**
 * Starts the backend stand-in (com.example.stub.Backend) once, on the port the app uses as its HTTP proxy
 * (system property http.proxyPort, set by surefire). The class is loaded through the system class loader so that
 * every Robolectric sandbox talks to the same server and the same state.
 */
public final class TestBackend {

	public static synchronized void start() {
		// If the property is unset, the port is null and call looks up a no-argument start
		// instead.
		call("start", Integer.getInteger("http.proxyPort"));
	}

	/** Starts it if needed and reloads the seed data (stubs/resources/backend.json). */
	public static synchronized void reset() {
		start();
		call("reset", null);
	}

	private static void call(String method, Integer port) {
		try {
			Class<?> c = Class.forName("com.example.stub.Backend", true, ClassLoader.getSystemClassLoader());
			if (port == null) {
				c.getMethod(method).invoke(null);
			} else {
				c.getMethod(method, int.class).invoke(null, port);
			}
		} catch (Exception e) {
			// Any failure, from a missing class to an exception inside the method, surfaces as one
			// unchecked error that names the method.
			throw new IllegalStateException("backend stand-in: " + method, e);
		}
	}

	private TestBackend() {
	}
}
