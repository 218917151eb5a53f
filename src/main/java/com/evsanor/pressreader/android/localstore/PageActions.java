/*
 * Contract for a store page: list setup, load state, release and title.
 */
package com.evsanor.pressreader.android.localstore;

public interface PageActions {
	void configureList();

	boolean isLoaded();

	void release();

	String getTitle();
}
