/*
 * Records the name attribute of each <string> element as it opens, into the holder it shares with
 * ConfigTextListener, which reads it when that element's text ends.
 */
package com.evsanor.pressreader.android.core.settings;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

import org.xml.sax.Attributes;

final class ConfigNameListener implements StartElementListener {

	final AppConfig config;
	final ValueHolder nameRef;

	ConfigNameListener(final AppConfig config, final ValueHolder nameRef) {
		this.config = config;
		this.nameRef = nameRef;
	}

	@Override
	public final void start(Attributes attributes) {
		nameRef.value = attributes.getValue("name");
	}

}
