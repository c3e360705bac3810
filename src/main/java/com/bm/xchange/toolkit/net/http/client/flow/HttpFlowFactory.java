/*
 * Hands out the JDK's standard response body handlers; the string handler decodes with the charset
 * from Content-Type, or UTF-8 if there is none.
 */
package com.bm.xchange.toolkit.net.http.client.flow;

import java.io.InputStream;
import java.net.http.HttpResponse.BodyHandler;
import java.net.http.HttpResponse.BodyHandlers;

public class HttpFlowFactory {
	public BodyHandler<InputStream> responseOfInputStream() {
		return BodyHandlers.ofInputStream();
	}

	public BodyHandler<String> responseOfString() {
		return BodyHandlers.ofString();
	}
}
