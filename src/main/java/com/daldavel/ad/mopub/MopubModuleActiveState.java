/*
 * Nests one enum with four states: INACTIVE, ACTIVE, PAUSE and RESUME.
 */
package com.daldavel.ad.mopub;

public interface MopubModuleActiveState {
	enum ModuleActiveState { INACTIVE, ACTIVE, PAUSE, RESUME }
}
