/*
 * Builds a zip of the files selected by push specs, uploads it as multipart form data to the
 * site's push endpoint, and unpacks the zip sent back. createInputZipFile has to run before
 * pushInputZipFile: both derive the same input.zip path under the push download folder, the first
 * writing it and the second reading it. The returned archive is extracted under an output folder
 * in that same download folder. Every collaborator is injected and checked for null at
 * construction.
 */
package com.bm.xchange.toolkit.push;

import com.bm.xchange.toolkit.io.file.FileSystem;
import com.bm.xchange.toolkit.io.file.anchored.AnchoredPath;
import com.bm.xchange.toolkit.io.file.spec.FileSpecResolver;
import com.bm.xchange.toolkit.io.file.spec.stream.EmptySpecException;
import com.bm.xchange.toolkit.io.zip.EntryReader;
import com.bm.xchange.toolkit.io.zip.EntryWriter;
import com.bm.xchange.toolkit.io.zip.ZipProcessor;
import com.bm.xchange.toolkit.io.zip.file.FileSystemZipProvider;
import com.bm.xchange.toolkit.net.http.HttpStatus;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.net.http.client.multipart.MultipartFactory;
import com.bm.xchange.toolkit.net.http.client.multipart.MultipartFormDataBuilder;
import com.bm.xchange.toolkit.workspace.NoSourceDirectoryException;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

public class PushClientImpl
	implements PushClient
{
	private final FileSpecResolver pushSpecResolver;
	private final HttpConnector httpConnector;
	private final ZipProcessor zipProcessor;
	private final FileSystemZipProvider fileSystemZipProvider;
	private final FileSystem fileSystem;
	private final MultipartFactory multipartFactory;
	private final HttpFlowFactory httpFlowFactory;

	protected PushClientImpl(
		FileSpecResolver pushSpecResolver,
		HttpConnector httpConnector,
		ZipProcessor zipProcessor,
		FileSystemZipProvider fileSystemZipProvider,
		FileSystem fileSystem,
		MultipartFactory multipartFactory,
		HttpFlowFactory httpFlowFactory
	) {
		this.pushSpecResolver = Objects.requireNonNull(pushSpecResolver);
		this.httpConnector = Objects.requireNonNull(httpConnector);
		this.zipProcessor = Objects.requireNonNull(zipProcessor);
		this.fileSystemZipProvider = Objects.requireNonNull(fileSystemZipProvider);
		this.fileSystem = Objects.requireNonNull(fileSystem);
		this.multipartFactory = Objects.requireNonNull(multipartFactory);
		this.httpFlowFactory = Objects.requireNonNull(httpFlowFactory);
	}

	/**
	 * Yields <download folder>/input/input.zip; creation and upload both rely on this single
	 * derivation.
	 */
	protected Path getInputZipPath(Path pushDownloadFolder) {
		return pushDownloadFolder
			.resolve(PushConstants.HISTORY_INPUT_DIR_NAME)
			.resolve(PushConstants.INPUT_ZIP_FILE_NAME);
	}

	/**
	 * Root under which entries of the response archive are extracted.
	 */
	protected Path getOutputZipPath(Path pushDownloadFolder) {
		return pushDownloadFolder
			.resolve("output");
	}

	@Override
	public String getRemoteEndpoint(Set<PushSubActionType> subActions) {
		// SAVE is the fallback when no action's sub-action set matches; e.g. {TEST, SAVE} gives
		// the path base followed by "save".
		PushActionType action = PushActionType.lookup(
			subActions,
			PushActionType.SAVE);

		return PushConstants.PUSH_URL_PATH_BASE
			+ action.getServerName();
	}

	@Override
	public List<String> createInputZipFile(
		Workspace workspace,
		Path pushDownloadFolder,
		Set<String> pushSpecs
	)
		throws InvalidPathException,
			NoSourceDirectoryException,
			IOException,
			EmptySpecException
	{
		// An empty spec set is replaced by one spec naming the source directory found from the
		// current directory upward.
		if (pushSpecs.isEmpty()) {
			Path sourceDir = workspace.findAncestorSourceDirectory(
				fileSystem.getCurrentDirectory());

			pushSpecs = Collections.singleton(
				sourceDir.toString());
		}

		// The path returned by getOrCreateFile, not the raw derived one, is what gets written.
		Path zipPath = fileSystem.getOrCreateFile(
			getInputZipPath(pushDownloadFolder));

		// Both the zip stream and the spec stream close when this block ends, including when the
		// empty-result exception below is thrown.
		try (OutputStream zip = fileSystem.newOutputStream(zipPath);
				
			Stream<String> specsStream = pushSpecs.stream()
		) {
			EntryWriter<AnchoredPath> entryWriter =
				fileSystemZipProvider.newEntryWriter();

			Stream<AnchoredPath> resolvedPaths =
				pushSpecResolver.resolvingStream(
					workspace,
					specsStream);
			
			List<String> totalEntries = zipProcessor.archive(
				zip,
				resolvedPaths,
				entryWriter);
			
			// Specs that resolve to no entries are an error rather than an empty upload; the empty
			// zip file written above stays on disk.
			if (totalEntries.size() == 0) {
				throw new EmptySpecException(PushConstants.NO_FOLDER_FOUND);
			}
			
			return totalEntries;
		}
	}

	@Override
	public void pushInputZipFile(
		Workspace workspace,
		Path pushDownloadFolder,
		HttpClient.Builder client,
		HttpRequest.Builder partialRequest
	)
		throws UnexpectedResponseException,
			IOException,
			InterruptedException
	{
		Path inputZip = getInputZipPath(pushDownloadFolder);

		// The response body stays open only while extraction runs and is closed afterwards, even
		// if extraction fails.
		try (InputStream output = sendPushRequest(
			client,
			partialRequest,
			inputZip))
		{
			Path outputRootPath = getOutputZipPath(pushDownloadFolder);

			EntryReader entryReader = fileSystemZipProvider
				.newEntryReader(
					workspace.getLogger(),
					outputRootPath);
			
			zipProcessor.extract(
				output,
				entryReader);
		}
	}

	/**
	 * Builds a multipart POST carrying the input zip, sends it over HTTP/1.1 and returns the
	 * response body only after the response passes the checks below; the caller owns and must
	 * close the returned stream.
	 */
	private InputStream sendPushRequest(
		HttpClient.Builder client,
		HttpRequest.Builder partialRequest,
		Path inputZip
	) 
		throws IOException,
			UnexpectedResponseException,
			InterruptedException
	{
		final String acceptType = PushConstants.PUSH_ACCEPT_TYPE;

		MultipartFormDataBuilder multipart =
			multipartFactory.newFormDataBuilder();

		// Headers are set on the caller's builder, so the partial request is changed in place;
		// Content-Type takes its value from this same multipart builder.
		partialRequest
			.setHeader("Accept", acceptType)
			.setHeader("Content-Type",
				multipart.getContentTypeHeaderValue());

		HttpResponse<InputStream> resp;

		// The zip stream stays open across building and sending the body, and closes right after
		// send returns.
		try (InputStream inputZipStream =
			fileSystem.newInputStream(inputZip))
		{
			multipart.addPart(
				inputZipStream,
				PushConstants.INPUT_ZIP_PARAM_NAME,
				PushConstants.INPUT_ZIP_FILE_NAME,
				PushConstants.PUSH_ACCEPT_TYPE);

			HttpRequest.BodyPublisher reqBody = multipart.build();
			partialRequest.POST(reqBody);
			client.version(HttpClient.Version.HTTP_1_1);

			resp = httpConnector.send(
				client,
				partialRequest,
				httpFlowFactory
				.responseOfInputStream());
		}

		// Runs after the zip stream is closed; only status OK and the zip type are accepted.
		httpConnector.verifyResponseBasic(
			resp,
			Collections.singleton(HttpStatus.OK),
			Collections.singleton(acceptType));

		return resp.body();
	}
}
