/** Stand-in for the Easemob chat SDK's EMGroupManager: the chat groups of the signed-in user (the stand-in has none). */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
		// The stand-in keeps no chat groups, so there is nothing to load.
	}
}
