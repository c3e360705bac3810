/*
 * Shared service objects for the command-line tools, built eagerly as interface constants
 * (implicitly public static final) so that implementing classes can use them by simple name.
 */
package com.bm.xchange.toolkit.cli;

import com.bm.xchange.toolkit.bootstrap.BootstrapConfLoader;
import com.bm.xchange.toolkit.cli.remote.http.auth.AuthParamManager;
import com.bm.xchange.toolkit.io.file.FileClasses;
import com.bm.xchange.toolkit.net.http.client.HttpClientFactory;
import com.bm.xchange.toolkit.net.http.client.HttpConnector;
import com.bm.xchange.toolkit.net.http.client.flow.HttpFlowFactory;
import com.bm.xchange.toolkit.net.http.client.multipart.MultipartFactory;
import com.bm.xchange.toolkit.workspace.WorkspaceLoader;

public interface CLIUtilsClasses
	extends FileClasses
{
	BootstrapConfLoader bootstrapConfLoader = new BootstrapConfLoader();

	/**
	 * Built from the fileSystem constant inherited from FileClasses, so the loader shares that one
	 * FileSystem.
	 */
	WorkspaceLoader workspaceLoader = new WorkspaceLoader(
		fileSystem);

	HttpClientFactory httpClientFactory = new HttpClientFactory();

	HttpConnector httpConnector = new HttpConnector();

	HttpFlowFactory httpFlowFactory = new HttpFlowFactory();

	MultipartFactory multipartFactory = new MultipartFactory();

	/**
	 * Uses the two constants declared just above, which are already set because interface
	 * constants initialize in declaration order.
	 */
	AuthParamManager authParamManager = new AuthParamManager(
		httpConnector,
		httpFlowFactory);
}
