/*
 * Starts the local TrainServer once and routes HTTP through it with the JVM proxy properties.
 */
package com.weltarex.train99;

import java.io.IOException;

import server.TrainServer;

/**
 * Starts the backend stand-in on a free loopback port and points the app's host names at it
 * through the proxy settings.
 */
public class TestServer {
	private static int port;

	public static synchronized void start() throws IOException {
		// Port 0 asks for any free port; the port returned is cached and reused.
		if (port == 0)
			port = TrainServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}
