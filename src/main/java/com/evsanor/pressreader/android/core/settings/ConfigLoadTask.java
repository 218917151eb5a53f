/*
 * Runs AppConfig.fetchOnlineConfig as a TaskExecutor task under the given identifier.
 */
package com.evsanor.pressreader.android.core.settings;

import com.evsanor.pressreader.android.core.TaskExecutor;

public final class ConfigLoadTask extends TaskExecutor.Task {

	final AppConfig config;

	public ConfigLoadTask(final AppConfig config, final String identifier) {
		super(identifier);
		this.config = config;
	}

	@Override
	public final void run() {
		config.fetchOnlineConfig();
	}

}
