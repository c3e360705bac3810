/*
 * Holds the push tool's command aliases, option flags, file and form-field names, the REST path
 * base and the user-facing messages. Entries ending in %n are printf-style format strings whose %s
 * slots are filled in order; the others are plain text. The private constructor keeps the class
 * from being instantiated.
 */
package com.bm.xchange.toolkit.push;

public final class PushConstants {
	public static final String PRIMARY_ALIAS = "cpq-push-tool";
	public static final String SECONDARY_ALIAS = "push";
	
	public static final String NO_TEST_OPTION = "--no-test";
	public static final String NO_SAVE_OPTION = "--no-save";
	public static final String DEPLOY_OPTION = "-d";

	public static final String HISTORY_INPUT_DIR_NAME = "input";
	public static final String INPUT_ZIP_PARAM_NAME = "file";

	/**
	 * Joined with an action's server name to form the endpoint path, e.g. this base followed by
	 * "deploy" for DEPLOY.
	 */
	public static final String PUSH_URL_PATH_BASE =
		"/rest/v8/adminMeta/actions/";
	/**
	 * Also used as the file name of the multipart part and of the zip written under the input
	 * folder.
	 */
	public static final String INPUT_ZIP_FILE_NAME = "input.zip";
	/**
	 * Serves as the Accept header, the multipart part's content type and the only response content
	 * type allowed.
	 */
	public static final String PUSH_ACCEPT_TYPE =
		"application/zip";

	public static final String CANNOT_PROCESS_PUSH_DATA =
		"Cannot process push data. Terminating...%n";
	public static final String UPLOAD_COMPLETED =
		"Upload completed. Logs for this push were saved to %s.%n";
	public static final String PUSH_FAILED = "Push failed.";
	public static final String PUSH_FAILED_DETAIL =
		"Push failed. Detail: (%s: %s)%n";
	public static final String PUSH_SPEC_HAS_AN_INVALID_PATH =
		"A push spec has an invalid path: %s%n";
	public static final String UPLOADING_TO_REMOTE_SITE =
		"Uploading to remote site...%n";
	public static final String FAILED_TO_CREATE_ZIP_FILE =
		"Failed to create zip file.";
	/**
	 * Takes two %s arguments.
	 */
	public static final String NO_SOURCE_DIR =
		"No source directory: %s%n"
			+ "Please either perform a pull "
			+ "or manually create a '%s' folder "
			+ "to establish your source directory."
			+ "%n";
	public static final String LOGS_FOR_THIS_PUSH_WILL_BE_SAVED =
		"Logs for this push will be saved to %s.%n";
	public static final String PREPARING_UPLOAD_FILE =
		"Preparing upload file...%n";
	public static final String PUSH_CANCELLED =
		"Push cancelled.%n";
	public static final String EMPTY_SPEC = "The push specs were read "
		+ "successfully but no folders were found.";
	/**
	 * Message of the EmptySpecException thrown when archiving yields no entries.
	 */
	public static final String NO_FOLDER_FOUND =
		"No folders were found after evaluating the push specs";
	public static final String SOURCE_DIR_REQUIRED =
		"Please specify a source directory or a push spec file.%n";
	public static final String SOURCE_DIR_NOT_ABSOLUTE =
		"Following source directory paths are not absolute: %s.%n";

	private PushConstants() {}
}
