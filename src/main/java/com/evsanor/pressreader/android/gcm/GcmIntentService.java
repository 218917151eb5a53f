/*
 * Handles a push message handed over by the wakeful receiver. A flag in the payload may start a
 * catalog update. A GCM message may show a notification carrying a command link, once the link
 * passes scheme and feature checks. Payloads nested under aps and alert bundles are unwrapped
 * first, and every exit, early returns included, goes through the finally block.
 */
package com.evsanor.pressreader.android.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DialogHelper;

public class GcmIntentService extends IntentService {
	
	public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	// An aps entry replaces the extras with its nested bundle, which may be null, so later
        	// checks test for null again.
        	if (extras.containsKey("aps"))
        		extras = extras.getBundle("aps");
        }		
		
        try {
	        if (extras != null && !extras.isEmpty()) {
	        	Object available = null;
	        	// content-available wins when both keys exist, and the value is compared as text,
	        	// so an integer 1 and the string 1 both match.
	        	if (extras.containsKey("content-available"))
	        		available = extras.get("content-available");
	        	else if (extras.containsKey("do-get-messages-only"))
	        		available = extras.get("do-get-messages-only");
	        	
	        	if (available != null && "1".equals(available.toString()))
	        		PressReaderApplication.instance.getLibrary().startCatalogUpdate();
	        	
	        	// A do-get-messages-only payload ends here even when its value is not 1.
	        	if (extras.containsKey("do-get-messages-only"))
	        		return;
	        }
	        
	        com.google.android.gms.gcm.GoogleCloudMessaging gcm = null;
	        try {
	        	gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
	        } catch (Throwable x) {
	        	x.printStackTrace();
	        }
	        if (gcm == null)
	        	return;
	        
	        String messageType = null;
	        if (extras != null && !extras.isEmpty()) {
		        Object t = gcm.getMessageType(intent);
		        if (t != null)
		        	messageType = t.toString();        
	        }
	        
	        if ("gcm".equals(messageType)) {
	        	Uri uri = null;
	        	if (extras != null && !extras.isEmpty()) {
		        	String command = extras.getString("command");
		        	if (!TextUtils.isEmpty(command)) {
		        		try {	
	        				uri = Uri.parse(command);
	        				// A command whose scheme differs from the app's scheme resource,
	        				// ignoring case, drops the whole message.
	        				if (!PressReaderApplication.instance.getString(R.string.scheme).equalsIgnoreCase(uri.getScheme()))
	        					return;
	        				String path = uri.getPath();	        					
	        				if (!TextUtils.isEmpty(path)) {
	        					// All slashes are removed before matching, so /opinion/ becomes
	        					// opinion. The opinion and hotspot paths are dropped when their
	        					// feature is off, sign-in is dropped when a free service exists,
	        					// and register-offline-server is dropped unless server changes are
	        					// allowed and a server parameter is given.
	        					path = path.replace("/", "");
	        					if ("opinion".equalsIgnoreCase(path) || "opinion_trends".equalsIgnoreCase(path)) {
	        						if (!PressReaderApplication.instance.getConfig().opinionEnabled)
	        							return;
	        					} else if("hotspot_map".equalsIgnoreCase(path)) {
	        						if (!PressReaderApplication.instance.getConfig().hotspotHubEnabled)
	        							return;	
	        					} else if ("sign-in".equalsIgnoreCase(path)) {
	        						if (com.evsanor.pressreader.android.core.ServiceRegistry.hasFreeService())
	        							return;
	        					} else if ("register-offline-server".equalsIgnoreCase(path)) {
	        						String server = uri.getQueryParameter("server");
	        						if ("true".equalsIgnoreCase(PressReaderApplication.instance.getString(R.string.allow_change_server_url))) {	        					
	        							if (TextUtils.isEmpty(server))
	        								return; 
	        						} else
	        							return;
	        					}
	        				}			
		        		} catch (Throwable x) {
		        			// A parse failure is only printed, and the notification still goes out
		        			// with uri either null or already parsed.
		        			x.printStackTrace();
		        		}
		        	}
	        	
		        	
		        	if (extras.containsKey("alert") && extras.getBundle("alert") != null)
		        		extras = extras.getBundle("alert");

		        	String title = extras.getString("content_title");
		        	String text = extras.getString("content_text");
		        	
		        	if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(text)) {

		        		PressReaderApplication.instance.getDialogHelper();

		        		DialogHelper.showNotification(this, uri, title, text);
		        	}
	        	}
	        }
        }
        finally {
        	// Release the wake lock provided by the WakefulBroadcastReceiver.
        	GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
