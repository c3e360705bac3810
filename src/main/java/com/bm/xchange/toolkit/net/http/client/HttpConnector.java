/*
 * Sends requests built from builders, and checks a response's status and content type against
 * expected sets, throwing on any mismatch.
 */
package com.bm.xchange.toolkit.net.http.client;

import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.auth.AuthException;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Set;

public class HttpConnector {
	public <T> HttpResponse<T> send(
		final HttpClient.Builder client,
		final HttpRequest.Builder request,
		final HttpResponse.BodyHandler<T> bodyHandler)
			throws IOException,
				InterruptedException
	{
		// A new HttpClient is built from the builder on every call.
		return client.build().send(request.build(), bodyHandler);
	}

	public void verifyResponseBasic(
		final HttpResponse<?> response,
		final Set<HttpStatus> statuses,
		final Set<String> contentTypes)
			throws UnexpectedResponseException
	{
		final int status = response.statusCode();

		// 401 and 403 throw AuthException before the allowed statuses are checked, even if the
		// caller listed them.
		if (status == HttpStatus.UNAUTHORIZED.getCode()
			|| status == HttpStatus.FORBIDDEN.getCode())
		{
			throw new AuthException("HTTP status " + status);
		}

		if (statuses.stream().noneMatch(s -> s.getCode() == status)) {
			throw new UnexpectedResponseException("Unexpected HTTP status " + status);
		}

		// Only the media type counts: "application/json; charset=UTF-8" becomes
		// "application/json", and a missing header gives "".
		final String contentType = response.headers()
			.firstValue("Content-Type")
			.orElse("")
			.split(";")[0]
			.trim();

		if (!contentTypes.contains(contentType)) {
			throw new UnexpectedResponseException(
				"Unexpected content type " + contentType);
		}
	}
}
