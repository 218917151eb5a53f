// Stand-in for com.gigya.socialize.android.GSAPI (Gigya Socialize SDK): a sign-in service that keeps
// the login the app asks for (login with a provider, or the accounts screen-set dialog) pending.
// Nobody signs in by themselves: only completePendingLogin(), called by a test, answers the pending
// login as a sign-in with the provider the app asked for ("site" for the screen set), the user id
// made from the API key and that provider, signed with the site's secret (UIDSignature).
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSDialogListener;
import com.gigya.socialize.android.event.GSPluginListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GSAPI {
    private static GSAPI instance;

    private String apiKey;
    private GSObject session;
    private GSSocializeEventListener socializeEventListener;

    private GSObject pendingParams;
    private GSResponseListener pendingListener;
    private Object pendingContext;
    private GSDialogListener pendingDialogListener;

    public static synchronized GSAPI getInstance() {
        if (instance == null) {
            instance = new GSAPI();
        }
        return instance;
    }

    public void initialize(Context context, String apiKey) {
        this.apiKey = apiKey;
    }

    public void logout() {
        boolean wasSignedIn = session != null;
        session = null;
        if (wasSignedIn && socializeEventListener != null) {
            socializeEventListener.onLogout(null);
        }
    }

    public void setSocializeEventListener(GSSocializeEventListener listener) {
        socializeEventListener = listener;
    }

    public void login(Activity activity, GSObject params, GSResponseListener listener, boolean silent,
            Object context) throws Exception {
        // Here activity and silent are ignored and no login screen opens; a later login replaces a
        // pending one without ever answering its listener.
        pendingParams = params;
        pendingListener = listener;
        pendingContext = context;
        pendingDialogListener = null;
    }

    public void showPluginDialog(String plugin, GSObject params, GSPluginListener pluginListener,
            GSDialogListener dialogListener) {
        pendingParams = params;
        pendingListener = null;
        pendingContext = null;
        pendingDialogListener = dialogListener;
        if (pluginListener != null) {
            GSObject event = new GSObject();
            event.put("eventName", "load");
            // onLoad is called at once from inside this method, and this class never calls the
            // plugin listener's onError or onEvent.
            pluginListener.onLoad(new GSPluginFragment(plugin), event);
        }
    }

    public boolean handleAndroidPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The stand-in asks for no permissions, so no result is its own.
        return false;
    }

    /** Answers the pending login as a sign-in; false when no login is pending. */
    public boolean completePendingLogin() throws Exception {
        if (pendingParams == null) {
            return false;
        }
        String provider = pendingParams.getString("provider");
        if (provider == null) {
            provider = "site";
        }
        GSObject user = new GSObject();
        user.put("provider", provider);
        // The UID depends only on the API key and the provider, so every sign-in with the same key
        // and provider gives the same user; the timestamp is the clock in whole seconds.
        String uid = "_" + provider + "_" + Integer.toHexString((apiKey + "/" + provider).hashCode());
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        user.put("UID", uid);
        user.put("UIDSignature", sign(timestamp + "_" + uid));
        user.put("signatureTimestamp", timestamp);
        session = user;
        GSResponseListener listener = pendingListener;
        GSDialogListener dialogListener = pendingDialogListener;
        Object context = pendingContext;
        pendingParams = null;
        pendingListener = null;
        pendingDialogListener = null;
        pendingContext = null;
        if (listener != null) {
            listener.onGSResponse("socialize.login", new GSResponse("socialize.login", user, 0, ""), context);
        }
        if (socializeEventListener != null) {
            socializeEventListener.onLogin(provider, user, context);
        }
        if (dialogListener != null) {
            dialogListener.onDismiss(false, user);
        }
        return true;
    }

    /**
     * Signs as Gigya signs a login for the site: HMAC-SHA1 of the text with the site's secret key
     * (Base64), in Base64. Gigya keeps one secret per API key; here it is the SHA-1 of the key.
     */
    private String sign(String text) throws Exception {
        byte[] secret = MessageDigest.getInstance("SHA-1").digest(String.valueOf(apiKey).getBytes("UTF-8"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
    }
}
