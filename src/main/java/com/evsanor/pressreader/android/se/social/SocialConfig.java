/*
 * Groups social login settings: four public endpoint URL fields that callers read or replace
 * directly, plus a private key, an initialized flag, a listener list and a busy flag.
 */
package com.evsanor.pressreader.android.se.social;

import java.util.ArrayList;
import java.util.List;

public final class SocialConfig {
	
	private String apiKey = "your-API-key";
	
	public String hecateUrl = "http://h.social.example/hecate";
	public String testHecateUrl = "http://test.social.example/hecate";
	public String apiUrl = "https://api.social.example/";
	public String restUrl = "http://rest01.backend.example:8080/";
	
	private boolean initialized = false;

	private List<Object> listeners = new ArrayList<Object>();

	private boolean busy = false;
}
