/*
 * Creates form-data builders, each with a fresh random UUID as its boundary.
 */
package com.bm.xchange.toolkit.net.http.client.multipart;

import java.util.UUID;

public class MultipartFactory {
	public MultipartFormDataBuilder newFormDataBuilder() {
		return new MultipartFormDataBuilder(UUID.randomUUID().toString());
	}
}
