/*
 * Lists the steps a push can perform and their prerequisites, and closes a requested set under
 * those prerequisites.
 */
package com.bm.xchange.toolkit.push;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum PushSubActionType {
	TEST,
	SAVE,
	DEPLOY(SAVE);

	private final Set<PushSubActionType> prereqs;

	private PushSubActionType(PushSubActionType... prereqs) {
		this.prereqs = Set.of(prereqs);
	}

	public Set<PushSubActionType> getPrereqs() {
		return prereqs;
	}
	
	/**
	 * Returns a read-only EnumSet with the input plus every transitive prerequisite; e.g. {DEPLOY}
	 * gives {SAVE, DEPLOY}. The recursion ends because no prerequisite chain loops back.
	 */
	public static Set<PushSubActionType> expand(
		Set<PushSubActionType> subActions
	) {
		final Set<PushSubActionType> expanded =
			EnumSet.noneOf(PushSubActionType.class);

		expandRecursive(
			subActions,
			expanded);

		return Collections.unmodifiableSet(expanded);
	}

	private static void expandRecursive(
		Set<PushSubActionType> input,
		Set<PushSubActionType> output
	) {
		output.addAll(input);

		for(PushSubActionType subAction : input) {
			expandRecursive(
				subAction.getPrereqs(),
				output);
		}
	}
}
