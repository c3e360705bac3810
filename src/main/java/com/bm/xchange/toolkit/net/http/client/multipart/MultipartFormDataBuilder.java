/*
 * Builds a multipart/form-data body in memory: addPart appends a delimited file part, and build
 * adds the closing delimiter and publishes the bytes. Call build once, after the last part,
 * because each call appends another closing delimiter.
 */
package com.bm.xchange.toolkit.net.http.client.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class MultipartFormDataBuilder {
	private final String boundary;
	private final ByteArrayOutputStream body = new ByteArrayOutputStream();

	MultipartFormDataBuilder(final String boundary) {
		this.boundary = Objects.requireNonNull(boundary);
	}

	public String getContentTypeHeaderValue() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void addPart(
		final InputStream in,
		final String name,
		final String fileName,
		final String contentType)
			throws IOException
	{
		// The headers are UTF-8 text with CRLF line ends. A blank line separates them from the
		// part data, which is copied as raw bytes.
		write("--%s\r\nContent-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n"
			+ "Content-Type: %s\r\n\r\n", boundary, name, fileName, contentType);
		in.transferTo(body);
		write("\r\n");
	}

	public HttpRequest.BodyPublisher build() {
		write("--%s--\r\n", boundary);
		return HttpRequest.BodyPublishers.ofByteArray(body.toByteArray());
	}

	private void write(final String format, final Object... args) {
		body.writeBytes(String.format(format, args).getBytes(StandardCharsets.UTF_8));
	}
}
