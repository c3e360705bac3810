/*
 * End-to-end tests of the push command line against two local CpqSite servers. The servers are
 * started once and shared by all tests. Before each test, a fresh temporary folder gets a marked
 * source tree and workspace settings. Each test then runs the tool through run with a scripted
 * password, captures stdout and stderr, and checks exit codes, messages, and the logs in the
 * history directory named in the output.
 */
package com.bm.xchange.toolkit.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.workspace.Workspace;
import com.sun.net.httpserver.HttpServer;
import cpq.CpqSite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PushToolTest {
	/**
	 * The three files expected in a push of folder a plus the ../b named in a/inner.push.
	 */
	private static final Set<String> FILES = Set.of("a/util.bml", "a/util-meta.json", "b/y.txt");

	private static HttpServer site;
	/**
	 * Both sites accept alice/secret, but each keeps its own set of tokens, so a token from
	 * otherSite is refused by site.
	 */
	private static HttpServer otherSite;

	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	private Path src;
	private String out;
	private String err;

	@BeforeClass
	public static void startSites() throws IOException {
		site = CpqSite.start(0, "alice", "secret");
		otherSite = CpqSite.start(0, "alice", "secret");
	}

	@AfterClass
	public static void stopSites() {
		site.stop(0);
		otherSite.stop(0);
	}

	@Before
	public void setUp() throws IOException {
		// Points the workspace at tmp/ws, where settings writes settings/workspace.properties.
		System.setProperty("cpqtoolkit.workspace", tmp.getRoot() + "/ws");
		src = tmp.getRoot().toPath().resolve("src");
		Files.createDirectories(src.resolve(".cpqtoolkit"));
		// A spec file with no content, used to test specs that select no folder.
		write("empty/.push", "");
		write("a/util.bml", "x");
		write("a/util-meta.json", "{}");
		write("a/inner.push", "../b\n");
		write("b/y.txt", "y");
		settings("oauth.token.url=" + url(site) + "oauth/token");
	}

	@Test
	public void printsUsage() {
		assertEquals(0, run("", "-h"));
		assertTrue(out.contains("Usage:") && out.contains("--host=<url>") && out.contains("oauth.client.secret"));
	}

	@Test
	public void pushesFolderAndSpecFile() throws IOException {
		assertEquals(0, run("secret", "-v", src + "/a", src + "/a/inner.push"));
		assertEquals(FILES, new HashSet<>(Arrays.asList(out.split("\\R")).subList(2, 5)));
		final List<String> log = Files.readAllLines(historyDir().resolve("output/save.log"));
		assertEquals(FILES, log.subList(0, 3).stream().map(line -> line.split(" ")[0]).collect(Collectors.toSet()));
		// The stub's summary line; util.bml has util-meta.json beside it, so no error is counted.
		assertEquals("save: 3 files, 0 errors", log.get(3));
		assertTrue(Files.readString(historyDir().resolve("push.log")).contains("output/save.log"));
	}

	@Test
	public void choosesActionFromFlags() {
		// In each entry, the first word is the action whose log is expected and the rest are
		// flags. For example, "forceSave --no-test" runs with --no-test and the folder a, then
		// expects output/forceSave.log.
		for (final String flags : List.of("save", "forceSave --no-test", "test --no-save",
			"validate --no-test --no-save", "deploy -d", "forceDeploy -d --no-test", "deploy -d --no-save"))
		{
			final String[] words = (flags + " " + src + "/a").split(" ");
			assertEquals(0, run("secret", Arrays.copyOfRange(words, 1, words.length)));
			assertTrue(flags, Files.exists(historyDir().resolve("output/" + words[0] + ".log")));
		}
	}

	@Test
	public void packsSourceDirectoryOfCurrentDirectoryWithoutSpecs() throws IOException {
		// user.dir is changed so the run starts from src/b, and it is restored in finally so later
		// tests are not affected. Passing no specs packs the whole source directory, and the
		// result must still be exactly FILES, without the .push files or the marker.
		final String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", src + "/b");
		try {
			final Workspace workspace = PushClasses.workspaceLoader
				.load(PushClasses.bootstrapConfLoader.load()).get();
			assertEquals(FILES, new HashSet<>(PushClasses.pushClient.createInputZipFile(
				workspace, tmp.newFolder().toPath(), Set.of())));
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}

	@Test
	public void rejectsBadInput() {
		assertEquals(1, run("", "--bogus"));
		assertTrue(err.startsWith("Cannot process input: "));
		assertEquals(2, run(""));
		assertTrue(err.startsWith("Please specify a source directory") && out.equals("Push cancelled.\n"));
		assertEquals(2, run("", "src/a"));
		assertTrue(err.startsWith("Following source directory paths are not absolute: src/a."));
	}

	@Test
	public void rejectsSpecsThatFindNoFile() {
		// The temporary root holds no .cpqtoolkit folder, unlike src below it.
		assertEquals(1, run("", tmp.getRoot().toString()));
		assertTrue(err.startsWith("No source directory: " + tmp.getRoot() + "\n"));
		assertEquals(1, run("", src + "/empty"));
		assertTrue(err.startsWith("The push specs were read successfully but no folders were found."));
	}

	@Test
	public void reportsSignInFailures() throws IOException {
		// There are three failure routes. A wrong password is refused at the token endpoint (exit
		// 2). A token from otherSite's endpoint is refused by site (exit 1). An empty settings
		// line drops oauth.token.url, so the setting is reported as missing.
		assertEquals(2, run("wrong", src + "/a"));
		assertTrue(err.startsWith("Cannot prepare remote connection. Detail: (AuthException: "));
		settings("oauth.token.url=" + url(otherSite) + "oauth/token");
		assertEquals(1, run("secret", src + "/a"));
		assertTrue(err.startsWith("CPQ authorization failed: "));
		settings("");
		assertEquals(1, run("secret", src + "/a"));
		assertTrue(err.startsWith("Cannot process settings: Missing setting oauth.token.url"));
	}

	/**
	 * The password plus a newline is all the console input, and out and err keep the captured text
	 * for the assertions that follow.
	 */
	private int run(final String password, final String... args) {
		final StringWriter o = new StringWriter();
		final StringWriter e = new StringWriter();
		final int code = PushClasses.pushCLI.run(new SystemConsole(
			new BufferedReader(new StringReader(password + "\n")),
			new PrintWriter(o),
			new PrintWriter(e)), args).getCode();
		out = o.toString();
		err = e.toString();
		return code;
	}

	private Path historyDir() {
		// Takes the history directory from the "saved to <path>." line; the output is the
		// assertion message, so a failure shows what was printed.
		final Matcher m = Pattern.compile("saved to (.+)\\.\\R").matcher(out);
		assertTrue(out, m.find());
		return Path.of(m.group(1));
	}

	private void write(final String name, final String text) throws IOException {
		Files.createDirectories(src.resolve(name).getParent());
		Files.writeString(src.resolve(name), text);
	}

	/**
	 * The argument is one whole settings line, so an empty string leaves oauth.token.url out while
	 * the host and client settings stay.
	 */
	private void settings(final String tokenUrl) throws IOException {
		final Path file = tmp.getRoot().toPath().resolve("ws/settings/workspace.properties");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "remote.host=" + url(site) + "\nremote.user=alice\n"
			+ "oauth.client.id=tool\noauth.client.secret=s\n" + tokenUrl);
	}

	private static String url(final HttpServer server) {
		// The trailing slash lets callers append oauth/token and lets path resolution stay under
		// the site root.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
