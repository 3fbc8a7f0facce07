package com.daldavel.module;

/**
 * A module that ModuleManager loads beside the game.
 */
public interface Modulable {
	void setLogged(boolean log);

	void destroy();

	String getName();

	String getVersion();

	String[] getPermission();

	void setAppIdForIdentity(String appId);
}
