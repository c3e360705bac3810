/*
 * Immutable pair of a remote host URI and a user name; both must be non-null.
 */
package com.bm.xchange.toolkit.net.http.client.conf;

import java.net.URI;
import java.util.Objects;

public class RemoteConf {
	private final URI host;
	private final String user;

	public RemoteConf(final URI host, final String user) {
		this.host = Objects.requireNonNull(host);
		this.user = Objects.requireNonNull(user);
	}

	public URI getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}
}
