/*
 * Gives a new JDK HTTP client builder and request builder on each call.
 */
package com.bm.xchange.toolkit.net.http.client;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;

public class HttpClientFactory {
	public HttpClient.Builder newClientBuilder() {
		return HttpClient.newBuilder();
	}

	public HttpRequest.Builder newRequestBuilder() {
		return HttpRequest.newBuilder();
	}
}
