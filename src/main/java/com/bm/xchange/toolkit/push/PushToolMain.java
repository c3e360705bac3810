/*
 * Entry point that runs the push tool with the CLI wired in PushClasses, passing arguments to
 * runAsMain.
 */
package com.bm.xchange.toolkit.push;

import com.bm.xchange.toolkit.cli.spi.ToolCLI;
import com.bm.xchange.toolkit.spi.ToolMain;

public class PushToolMain
	implements ToolMain
{
	public static void main(String[] args) {
		new PushToolMain().runAsMain(args);
	}

	@Override
	public ToolCLI getCLI() {
		return PushClasses.pushCLI;
	}
}
