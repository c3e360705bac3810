/*
 * Runs the push command: it checks that every argument is an absolute path, turns the requested
 * options into a set of sub-actions, and creates a per-run history directory. The same history
 * directory is handed first to the zip-building step and then to the upload step, so both use the
 * same location. Between those two steps, the auth manager receives the same HTTP client and
 * request builders that the upload later sends. Each failure stops the run with a message,
 * returning USER_ERROR for bad input, specs or settings and RESOURCE_ERROR for I/O, interruption
 * or remote errors.
 */
package com.bm.xchange.toolkit.push.cli;

import com.bm.xchange.toolkit.bootstrap.BootstrapConf;
import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.SystemConsole;
import com.bm.xchange.toolkit.cli.remote.http.auth.AuthParamManager;
import com.bm.xchange.toolkit.cli.spi.AbstractToolCLI;
import com.bm.xchange.toolkit.cli.util.InvalidInputException;
import com.bm.xchange.toolkit.cli.util.ProgramInput;
import com.bm.xchange.toolkit.cli.util.ReturnCode;
import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.io.file.spec.stream.EmptySpecException;
import com.bm.xchange.toolkit.net.auth.oauth.client.conf.InvalidOAuthConfException;
import com.bm.xchange.toolkit.net.http.client.HttpClientFactory;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.auth.AuthException;
import com.bm.xchange.toolkit.net.http.client.conf.RemoteConf;
import com.bm.xchange.toolkit.push.PushClient;
import com.bm.xchange.toolkit.push.PushConstants;
import com.bm.xchange.toolkit.push.PushSubActionType;
import com.bm.xchange.toolkit.workspace.InvalidSettingValueException;
import com.bm.xchange.toolkit.workspace.NoSourceDirectoryException;
import com.bm.xchange.toolkit.workspace.Workspace;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Command-line options for {@link PushClient}.
 */
public class PushCLI extends AbstractToolCLI {
	
	/**
	 * Passed to createHistoryDirectory so each run of this command gets its own history directory
	 * for the zip file and logs.
	 */
	static final String HISTORY_SUFFIX = "push";
	/**
	 * Sub-actions a push performs when no flags are given; resolveSubActions copies this with
	 * EnumSet.copyOf, which rejects an empty non-EnumSet collection, so this set must keep at
	 * least one member.
	 */
	static final Set<PushSubActionType> DEFAULT_SUB_ACTIONS = Set.of(
		PushSubActionType.TEST,
		PushSubActionType.SAVE
		);
	
	/**
	 * Fields are shared by runInternal, which uses them in order: authParamManager and
	 * httpClientFactory prepare the connection, and pushClient builds the zip and uploads it.
	 */
	private final AuthParamManager authParamManager;
	private final HttpClientFactory httpClientFactory;
	private final PushClient pushClient;
	
	public PushCLI(
		final BootstrapConfLoader bootstrapConfLoader,
		final WorkspaceLoader workspaceLoader,
		final FileSystem fileSystem,
		final AuthParamManager authParamManager,
		final HttpClientFactory httpClientFactory,
		final PushClient pushClient)
	{
		super(bootstrapConfLoader, workspaceLoader, fileSystem);
		// Null collaborators fail here at construction with a NullPointerException rather than
		// partway through a push.
		this.authParamManager = Objects.requireNonNull(authParamManager);
		this.httpClientFactory = Objects.requireNonNull(httpClientFactory);
		this.pushClient = Objects.requireNonNull(pushClient);
	}
	
	@Override
	public Set<String> getAliases() {
		// A fresh mutable set is built on each call, so callers may change it without affecting
		// later calls.
		return new HashSet<>(Arrays.asList(
			PushConstants.PRIMARY_ALIAS,
			PushConstants.SECONDARY_ALIAS
			));
	}
	
	@Override
	public Set<String> getValidOptionNames() {
		// Copies the base names into a new set, so adding the push and auth options never changes
		// the set that super returned.
		final Set<String> validOptionNames = new HashSet<>(super.getValidOptionNames());
		validOptionNames.addAll(this.authParamManager.getValidOptionNames());
		validOptionNames.add(PushConstants.NO_TEST_OPTION);
		validOptionNames.add(PushConstants.NO_SAVE_OPTION);
		validOptionNames.add(PushConstants.DEPLOY_OPTION);
		// Both spellings must stay listed here because runInternal tests "--verbose" and "-v" by
		// these exact strings.
		validOptionNames.add("--verbose");
		validOptionNames.add("-v");
		
		return validOptionNames;
	}
	
	@Override
	public void printUsage(final PrintWriter pw, final String prefix) {
		pw.printf("%sCPQ Push Tool%n", prefix);
		pw.printf("%s    Aliases: %s, %s%n",
			prefix,
			PushConstants.PRIMARY_ALIAS,
			PushConstants.SECONDARY_ALIAS
			);
		pw.printf("%s    Description: Uploads metadata to CPQ Cloud for testing and deployment.%n", prefix);
		pw.printf("%s    Usage:%n", prefix);
		pw.printf("%s        %s [-options...] [<push_specs>...]%n",
			prefix,
			PushConstants.PRIMARY_ALIAS
			);
		
		// Nested lines get eight extra spaces after the caller's prefix so they indent under the
		// section headings.
		printHelpSyntax(pw, prefix + "        ", PushConstants.PRIMARY_ALIAS);
		pw.printf("%s    Arguments:%n", prefix);
		pw.printf("%s        <push_specs>...%n", prefix);
		pw.printf("%s            Files and folders to upload. Also see PUSH SPEC FILES explanation below.%n", prefix);
		pw.printf("%s            If omitted, the entire source directory containing the current directory is uploaded.%n", prefix);
		pw.printf("%s    Options:%n", prefix);
		
		printHelpOption(pw, prefix + "        ");
		
		pw.printf("%s        %s%n", prefix, PushConstants.NO_TEST_OPTION);
		pw.printf("%s            Do not run unit tests on the CPQ site.%n", prefix);
		pw.printf("%s        %s%n", prefix, PushConstants.NO_SAVE_OPTION);
		pw.printf("%s            Do not save any data to the CPQ site. The files are still validated.%n", prefix);
		pw.printf("%s        %s%n", prefix, PushConstants.DEPLOY_OPTION);
		pw.printf("%s            Deploy related objects on the CPQ site after saving.%n", prefix);
		pw.printf("%s            Overrides the %s option.%n", prefix, PushConstants.NO_SAVE_OPTION);
		
		this.authParamManager.printOptions(pw, prefix + "        ");
		
		// Builds the settings file path with File.separator, so the path shown matches the
		// platform's separator.
		pw.printf("%s    Settings (from <%s>%s%s%s%s):%n",
			prefix,
			"workspace_location",
			File.separator,
			"settings",
			File.separator,
			"workspace.properties"
			);
		
		this.authParamManager.printSettings(pw, prefix + "        ");
		
		pw.printf("%s    SOURCE DIRECTORIES%n", prefix);
		pw.printf("%s        All files to be uploaded must be inside a source directory.%n", prefix);
		pw.printf("%s        Source directories are designated by the presence of a %s subfolder.%n", prefix, ".cpqtoolkit");
		pw.printf("%s    PUSH SPEC FILES%n", prefix);
		pw.printf("%s        In addition to specifying files/folders to upload, you can specify push spec files as args.%n", prefix);
		pw.printf("%s        Push spec files are designated by the %s file extension.%n", prefix, PushClient.PUSH_SPEC_FILE_EXTENSION);
		pw.printf("%s        These are UTF-8 text files containing paths of files/folders to upload, one on each line.%n", prefix);
		pw.printf("%s        File/folder paths inside the spec file must be relative to the spec file's parent directory.%n", prefix);
		pw.printf("%s        While you can specify individual files in the spec, you must include both the %s%n", prefix, ".bml");
		pw.printf("%s            and the %s file when pushing BML.%n", prefix, "-meta.json");
	}
	
	@Override
	public ReturnCode runInternal(
		final SystemConsole console,
		final ProgramInput input,
		final BootstrapConf bootstrapConf,
		final Optional<Workspace> ws)
	{
		final Workspace workspace = ws.get();
		// LinkedHashSet keeps the arguments in command-line order and drops repeats, so the
		// arguments "/a", "/b", "/a" become {"/a", "/b"} before validation and zipping.
		final Set<String> unresolvedPushSpecs = new LinkedHashSet<>(input.getArguments());
		
		try {
			// Validation runs before the history directory is created, so a rejected argument list
			// leaves nothing on disk.
			validateSourceDirectory(unresolvedPushSpecs);
			
		} catch (final IOException e) {
			console.error(e.getMessage());
			console.printf(PushConstants.PUSH_CANCELLED);
			return ReturnCode.RESOURCE_ERROR;
		}
		
		final Set<PushSubActionType> subActions = resolveSubActions(input);
		// initialize history dir
		final Path historyDir;
		
		try {
			// Must succeed before zipping, because both createInputZipFile and pushInputZipFile
			// are given this directory.
			historyDir = workspace.createHistoryDirectory(HISTORY_SUFFIX);
			
		} catch (final IOException e) {
			workspace.getLogger().log(Level.SEVERE, "Failed to create history directory.", e);
			console.error("Cannot create history directory. Terminating...%n");
			return ReturnCode.RESOURCE_ERROR;
		}
		
		console.printf(PushConstants.LOGS_FOR_THIS_PUSH_WILL_BE_SAVED, historyDir);
		console.printf(PushConstants.PREPARING_UPLOAD_FILE);
		
		// Build zip file
		try {
			// Resolves the specs, including spec files, into the list of files placed in the zip;
			// that list is printed only when verbose output is requested.
			final List<String> resolvedFiles = pushClient.createInputZipFile(
				workspace, historyDir, unresolvedPushSpecs
				);
			
			if (input.isOptionEnabled("--verbose", "-v")) {
				resolvedFiles.stream().forEach(filePath -> console.printf("%s%n", filePath));
			}
		} catch (final InvalidPathException e) {
			// An unparseable path inside a push spec is reported with the offending input string
			// and treated as a user error, not a resource error.
			console.error(PushConstants.PUSH_SPEC_HAS_AN_INVALID_PATH, e.getInput());
			return ReturnCode.USER_ERROR;
			
		} catch (final NoSourceDirectoryException e) {
			console.error(
				PushConstants.NO_SOURCE_DIR,
				e.getMessage(), ".cpqtoolkit"
				);
			return ReturnCode.USER_ERROR;
			
		} catch (final IOException e) {
			workspace.getLogger().log(Level.SEVERE, PushConstants.FAILED_TO_CREATE_ZIP_FILE, e);
			console.error(PushConstants.CANNOT_PROCESS_PUSH_DATA);
			return ReturnCode.RESOURCE_ERROR;

		} catch (EmptySpecException e) {
			// A spec file that resolves to nothing is logged and reported as a user error, which
			// stops the push before any remote connection is set up.
			workspace.getLogger().log(
				Level.SEVERE,
				PushConstants.EMPTY_SPEC, e
				);
			console.error(PushConstants.EMPTY_SPEC + "%n");
			return ReturnCode.USER_ERROR;
		}
		
		// Get remote connection objects
		final String urlPath = this.pushClient.getRemoteEndpoint(subActions);
		final HttpClient.Builder httpClient = this.httpClientFactory.newClientBuilder();
		final HttpRequest.Builder httpRequest = this.httpClientFactory.newRequestBuilder();
		
		try {
			// Create config
			final RemoteConf remoteConf = this.authParamManager.createRemoteConf(
				console, input, ws, bootstrapConf
				);
			// Prepare auth data
			this.authParamManager.prepareAuth(
				console, input, bootstrapConf, workspace, remoteConf, httpRequest
				);
			this.authParamManager.prepareRequest(remoteConf, urlPath, httpClient, httpRequest);
			
		} catch (final InvalidSettingValueException | InvalidOAuthConfException e) {
			workspace.getLogger().log(Level.SEVERE, "Failed to parse settings.", e);
			console.error("Cannot process settings: %s%n", e.getMessage());
			return ReturnCode.USER_ERROR;

		} catch (final InvalidInputException e) {
			console.error("Cannot process input: %s%n", e.getMessage());
			return ReturnCode.USER_ERROR;
			
		} catch (final InterruptedException e) {
			console.error(PushConstants.PUSH_CANCELLED);
			// Re-sets the thread's interrupt flag after catching InterruptedException, so callers
			// can still see the cancellation.
			Thread.currentThread().interrupt();
			return ReturnCode.RESOURCE_ERROR;
			
		} catch (final UnexpectedResponseException | IOException e) {
			workspace.getLogger().log(Level.SEVERE, "Failed to prepare remote connection.", e);
			console.error(
				"Cannot prepare remote connection. Detail: (%s: %s)%n",
				e.getClass().getSimpleName(), e.getMessage()
				);
			return ReturnCode.RESOURCE_ERROR;
		}
		
		console.printf(PushConstants.UPLOADING_TO_REMOTE_SITE);
		
		try {
			// Uploads the zip previously written under historyDir, using the builders prepared
			// above; an auth rejection counts as a user error, while other remote failures count
			// as resource errors.
			this.pushClient.pushInputZipFile(workspace, historyDir, httpClient, httpRequest);

		} catch (final AuthException e) {
			console.error("CPQ authorization failed: %s%n", e.getMessage());
			return ReturnCode.USER_ERROR;
			
		} catch (final InterruptedException e) {
			console.error(PushConstants.PUSH_CANCELLED);
			Thread.currentThread().interrupt();
			return ReturnCode.RESOURCE_ERROR;
			
		} catch (final UnexpectedResponseException | IOException e) {
			workspace.getLogger().log(Level.SEVERE, PushConstants.PUSH_FAILED, e);
			console.error(
				PushConstants.PUSH_FAILED_DETAIL,
				e.getClass().getSimpleName(), e.getMessage()
				);
			return ReturnCode.RESOURCE_ERROR;
		}
		
		// Success message includes historyDir so the user can find the saved logs.
		console.printf(PushConstants.UPLOAD_COMPLETED, historyDir);
		
		return ReturnCode.NO_ERROR;
	}
	
	/**
	 * Worked example: starting from {TEST, SAVE}, passing the no-test and deploy options gives
	 * {SAVE, DEPLOY}; passing no-save together with deploy gives {TEST, DEPLOY}, because each flag
	 * is applied on its own here.
	 */
	protected Set<PushSubActionType> resolveSubActions(final ProgramInput input) {
		// figure out sub-action(s) to perform
		final Set<PushSubActionType> subActions = EnumSet.copyOf(DEFAULT_SUB_ACTIONS);
		
		if (input.isOptionEnabled(PushConstants.NO_TEST_OPTION)) {
			subActions.remove(PushSubActionType.TEST);
		}
		if (input.isOptionEnabled(PushConstants.NO_SAVE_OPTION)) {
			subActions.remove(PushSubActionType.SAVE);
		}
		if (input.isOptionEnabled(PushConstants.DEPLOY_OPTION)) {
			subActions.add(PushSubActionType.DEPLOY);
		}
		return subActions;
	}
	
	private void validateSourceDirectory(final Set<String> unresolvedPushSpecs) throws IOException {
		// An empty argument list is rejected here, which makes runInternal return RESOURCE_ERROR
		// before any work begins.
		if (unresolvedPushSpecs.isEmpty()) {
			throw new IOException(PushConstants.SOURCE_DIR_REQUIRED);
		}
		
		
		// Collects every relative argument, not just the first, so a single message lists them
		// all; for the arguments "/tmp/a", "b" and "c", the message joins "b, c".
		final List<String> invalidPaths = unresolvedPushSpecs.stream()
			.filter(p -> { return !Path.of(p).isAbsolute(); })
			.collect(Collectors.toList());
		
		if (!invalidPaths.isEmpty()) {
			throw new IOException(String.format(
				PushConstants.SOURCE_DIR_NOT_ABSOLUTE,
				String.join(", ", invalidPaths)
				));
		}
	}
}
