package com.bm.xchange.toolkit.push;

import com.bm.xchange.toolkit.io.file.spec.stream.EmptySpecException;
import com.bm.xchange.toolkit.net.http.client.UnexpectedResponseException;
import com.bm.xchange.toolkit.workspace.NoSourceDirectoryException;
import com.bm.xchange.toolkit.workspace.Workspace;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

/**
 * createInputZipFile writes the zip that pushInputZipFile later reads. The two must be called in
 * that order with the same pushDownloadFolder.
 */
public interface PushClient {
	/**
	 * The suffix includes the leading dot, as in "site.push". The spec expander and the directory
	 * filter both match file names against it.
	 */
	String PUSH_SPEC_FILE_EXTENSION = ".push";

	/**
	 * Gets the path of the remote site's push endpoint to be appended to the
	 * site's hostname.
	 */
	String getRemoteEndpoint(Set<PushSubActionType> subActions);

	/**
	 * Creates the input zip file from the resolved push specs.
	 * 
	 * @throws NoSourceDirectoryException
	 *             if the push specs are empty and no source directory was
	 *             found above the current working directory.
	 */
	List<String> createInputZipFile(
		Workspace workspace,
		Path pushDownloadFolder,
		Set<String> pushSpecs
	)
		throws InvalidPathException,
			NoSourceDirectoryException,
			IOException,
			EmptySpecException;

	/**
	 * Prepares and sends the POST request of the input zip file to the remote
	 * site and then unzips the files within the output zip file.
	 * 
	 * @throws UnexpectedResponseException
	 *             if the HTTP response received from the server is not 200 or
	 *             the response code is 200 but the response is not of type
	 *             application/zip.
	 */
	void pushInputZipFile(
		Workspace workspace,
		Path pushDownloadFolder,
		HttpClient.Builder client,
		HttpRequest.Builder partialRequest)
			throws UnexpectedResponseException,
				IOException,
				InterruptedException;
}
