/*
 * Resolves which remote site and user to act for, then signs that user in to get a bearer token
 * for later requests. createRemoteConf takes the host and user from the --host and --user options,
 * or else from the workspace settings, and checks the host. The RemoteConf it returns is the input
 * for the other two steps. prepareAuth reads the token endpoint and client credentials from
 * workspace settings, prompts for the password, and posts a password-grant form. It pulls the
 * access_token out of the JSON reply and sets it on the caller's request builder. prepareRequest
 * points that request at a path under the host.
 */
package com.bm.xchange.toolkit.cli.remote.http.auth;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.util.InvalidInputException;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.net.auth.oauth.client.conf.InvalidOAuthConfException;
import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.conf.RemoteConf;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.workspace.InvalidSettingValueException;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs in to the remote site by the OAuth 2 password grant.
 */
public class AuthParamManager {
	/**
	 * Finds the first "access_token" member with a string value anywhere in the response text and
	 * captures the characters between its quotes, so {"token_type":"x","access_token":"abc"} gives
	 * abc.
	 */
	private static final Pattern ACCESS_TOKEN =
		Pattern.compile("\"access_token\"\\s*:\\s*\"([^\"]+)\"");

	private final HttpConnector httpConnector;
	private final HttpFlowFactory httpFlowFactory;

	/**
	 * Both collaborators are required, and a null argument fails at once with
	 * NullPointerException.
	 */
	public AuthParamManager(
		final HttpConnector httpConnector,
		final HttpFlowFactory httpFlowFactory)
	{
		this.httpConnector = Objects.requireNonNull(httpConnector);
		this.httpFlowFactory = Objects.requireNonNull(httpFlowFactory);
	}

	/**
	 * The two option names that createRemoteConf reads from the program input.
	 */
	public Set<String> getValidOptionNames() {
		return Set.of("--host", "--user");
	}

	public void printOptions(final PrintWriter pw, final String prefix) {
		print(pw, prefix,
			"--host=<url>", "URL of the CPQ site. Overrides the remote.host setting.",
			"--user=<name>", "User name on the CPQ site. Overrides the remote.user setting.");
	}

	public void printSettings(final PrintWriter pw, final String prefix) {
		print(pw, prefix,
			"remote.host", "URL of the CPQ site, such as https://example.com/",
			"remote.user", "User name on the CPQ site. The password is asked for.",
			"oauth.token.url", "URL of the OAuth 2 token endpoint.",
			"oauth.client.id", "OAuth client ID.",
			"oauth.client.secret", "OAuth client secret.");
	}

	public RemoteConf createRemoteConf(
		final SystemConsole console,
		final ProgramInput input,
		final Optional<Workspace> ws,
		final BootstrapConf bootstrapConf)
			throws InvalidSettingValueException,
				InvalidInputException
	{
		final Optional<String> hostOption = input.getOptionValue("--host");
		final String host = hostOption.orElse(
			ws.map(w -> w.getSetting("remote.host")).orElse(null));
		final String user = input.getOptionValue("--user").orElse(
			ws.map(w -> w.getSetting("remote.user")).orElse(null));

		// Only absence is rejected here, so an empty user passes; an empty host passes too but
		// then fails in toHttpUri, which finds no host in it.
		if (host == null || user == null) {
			throw new InvalidInputException(
				"Specify --host and --user, or the remote.host and remote.user settings.");
		}

		final URI hostUri = toHttpUri(host);

		// The error type tells the user where to correct the value: the command line if --host was
		// given, else the workspace setting.
		if (hostUri == null && hostOption.isPresent()) {
			throw new InvalidInputException("Invalid --host: " + host);
		}

		if (hostUri == null) {
			throw new InvalidSettingValueException("Invalid remote.host: " + host);
		}

		return new RemoteConf(hostUri, user);
	}

	public void prepareAuth(
		final SystemConsole console,
		final ProgramInput input,
		final BootstrapConf bootstrapConf,
		final Workspace workspace,
		final RemoteConf remoteConf,
		final HttpRequest.Builder request)
			throws InvalidOAuthConfException,
				InvalidInputException,
				IOException,
				InterruptedException,
				UnexpectedResponseException
	{
		// All settings are read and checked before the password prompt, so a missing or bad
		// setting fails without asking for anything.
		final String tokenUrl = getOAuthSetting(workspace, "oauth.token.url");
		// Client ID and secret are joined with a colon for Basic authentication, so id tool and
		// secret s give "tool:s", sent as "Basic dG9vbDpz".
		final String client = getOAuthSetting(workspace, "oauth.client.id")
			+ ":" + getOAuthSetting(workspace, "oauth.client.secret");
		final URI tokenUri = toHttpUri(tokenUrl);

		if (tokenUri == null) {
			throw new InvalidOAuthConfException("Invalid oauth.token.url: " + tokenUrl);
		}

		final String password = console.readPassword(
			"Password for " + remoteConf.getUser() + ": ");

		if (password.isEmpty()) {
			throw new InvalidInputException("No password given.");
		}

		// The token request uses its own new client builder, not the caller's. URLEncoder
		// form-encodes each value, so a password a&b is sent as a%26b and cannot split into
		// another field.
		final HttpResponse<String> response = httpConnector.send(
			HttpClient.newBuilder(),
			HttpRequest.newBuilder(tokenUri)
				.header("Authorization", "Basic " + Base64.getEncoder()
					.encodeToString(client.getBytes(StandardCharsets.UTF_8)))
				.header("Accept", "application/json")
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("grant_type=password"
					+ "&username=" + URLEncoder.encode(remoteConf.getUser(), StandardCharsets.UTF_8)
					+ "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8))),
			httpFlowFactory.responseOfString());

		// Accepts only status 200 with a JSON content type as the token reply.
		httpConnector.verifyResponseBasic(
			response,
			Set.of(HttpStatus.OK),
			Set.of("application/json"));

		final Matcher token = ACCESS_TOKEN.matcher(response.body());

		if (!token.find()) {
			throw new UnexpectedResponseException("No access_token in the token response");
		}

		// setHeader replaces any Authorization value already on the builder, so running this again
		// leaves only the newest token.
		request.setHeader("Authorization", "Bearer " + token.group(1));
	}

	public void prepareRequest(
		final RemoteConf remoteConf,
		final String urlPath,
		final HttpClient.Builder client,
		final HttpRequest.Builder request)
	{
		request.uri(remoteConf.getHost().resolve(urlPath));
	}

	/**
	 * Gives the raw setting value and turns only a missing key into an error; an empty value is
	 * returned as is.
	 */
	private static String getOAuthSetting(
		final Workspace workspace,
		final String key)
			throws InvalidOAuthConfException
	{
		final String value = workspace.getSetting(key);

		if (value == null) {
			throw new InvalidOAuthConfException("Missing setting " + key);
		}

		return value;
	}

	private static URI toHttpUri(final String value) {
		try {
			final URI uri = new URI(value);

			return uri.getHost() != null && uri.getScheme() != null
				&& uri.getScheme().matches("https?")
				? uri
				: null;

		} catch (final URISyntaxException e) {
			return null;
		}
	}

	/**
	 * Takes alternating names and descriptions and expects an even count. Each pair prints as the
	 * name on one line, then the description indented four spaces past the prefix.
	 */
	private static void print(
		final PrintWriter pw,
		final String prefix,
		final String... namesAndDescriptions)
	{
		for (int i = 0; i < namesAndDescriptions.length; i += 2) {
			pw.printf("%s%s%n%s    %s%n",
				prefix, namesAndDescriptions[i],
				prefix, namesAndDescriptions[i + 1]);
		}
	}
}
