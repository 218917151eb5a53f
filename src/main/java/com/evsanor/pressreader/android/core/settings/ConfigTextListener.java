/*
 * Receives the text of each <string> element in the config response. It re-serializes the element
 * with its name into the shared builder and captures the config version and the mandatory-update
 * flag for fetchOnlineConfig.
 */
package com.evsanor.pressreader.android.core.settings;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.XmlEscaper;
import com.evsanor.pressreader.android.core.server.IntParser;

final class ConfigTextListener implements EndTextElementListener {

	final AppConfig config;
	final StringBuilder builder;
	final ValueHolder nameRef;
	final ValueHolder configVersionRef;
	final ValueHolder mandatoryUpdateRef;

	ConfigTextListener(final AppConfig config, final StringBuilder builder, final ValueHolder nameRef,
			final ValueHolder configVersionRef, final ValueHolder mandatoryUpdateRef) {
		this.config = config;
		this.builder = builder;
		this.nameRef = nameRef;
		this.configVersionRef = configVersionRef;
		this.mandatoryUpdateRef = mandatoryUpdateRef;
	}

	@Override
	public final void end(String value) {
		// The value is escaped because builder is written verbatim into the cached XML file;
		// nameRef still holds the name ConfigNameListener set at this element's start.
		builder.append(String.format("<string name=\"%1$s\">%2$s</string>", nameRef.value, XmlEscaper.escape(value)));
		if ("config_version".equals(nameRef.value))
			configVersionRef.value = IntParser.parseInt(value, 0);
		else if ("IsMandatoryUpdate".equals(nameRef.value))
			mandatoryUpdateRef.value = IntParser.parseBoolean(value);
	}

}
