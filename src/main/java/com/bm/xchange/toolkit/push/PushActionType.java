/*
 * Maps each server-side push action name to the set of sub-actions it performs, and picks an
 * action from a requested set of sub-actions.
 */
package com.bm.xchange.toolkit.push;

import java.util.Set;

public enum PushActionType {
	VALIDATE("validate"),
	TEST("test",
		PushSubActionType.TEST),
	FORCE_SAVE("forceSave",
		PushSubActionType.SAVE),
	SAVE("save",
		PushSubActionType.TEST,
		PushSubActionType.SAVE),
	FORCE_DEPLOY("forceDeploy",
		PushSubActionType.SAVE,
		PushSubActionType.DEPLOY),
	DEPLOY("deploy",
		PushSubActionType.TEST,
		PushSubActionType.SAVE,
		PushSubActionType.DEPLOY);

	private final String serverName;
	private final Set<PushSubActionType> subActions;

	private PushActionType(
		String serverName,
		PushSubActionType... subActions
	) {
		this.serverName = serverName;
		this.subActions = Set.of(subActions);
	}

	public String getServerName() {
		return serverName;
	}

	public Set<PushSubActionType> getSubActions() {
		return subActions;
	}
	
	/**
	 * Expands the request with prerequisites, then returns the first constant whose set is exactly
	 * equal; e.g. {DEPLOY} becomes {SAVE, DEPLOY}, matching FORCE_DEPLOY. defaultAction comes back
	 * only when no set matches.
	 */
	public static PushActionType lookup(
		Set<PushSubActionType> subActions,
		PushActionType defaultAction
	) {
		subActions = PushSubActionType.expand(subActions);
		for (PushActionType action : values()) {
			if (action.getSubActions().equals(subActions)) {
				return action;
			}
		}

		return defaultAction;
	}
}
