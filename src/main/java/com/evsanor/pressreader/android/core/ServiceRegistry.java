/*
 * Registers the device with a remote service and returns the resulting Service, using one of three
 * requests: register-device with the device's own credentials, universal-register with a user's
 * name and password, or register-by-key with a ticket key. Each register method holds the shared
 * lock for the whole sequence. It looks up a stored Service by name and returns it when it
 * qualifies; otherwise it builds the request XML, attaches one end-text listener per expected
 * response element so the SAX parse fills local holders, sends the request and builds the Service
 * from those holders. A response lacking an activation number or service URL ends in
 * InvalidResponseException. Static helpers unregister a Service and check whether a free one
 * exists.
 */
package com.evsanor.pressreader.android.core;

import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;

public class ServiceRegistry {
    /**
     * deviceName is fixed here; registerDevice sends it as client-name and stores it as the
     * Service's client name, while the other register methods use the caller's clientName.
     */
    public ServiceRegistry() {
        deviceName = "My Phone";
        lock = new Object();
    }

    /**
     * Registers under the device's configured service name and passes a null server URL to sendTo;
     * reuse and failure rules are those of registerDevice.
     */
    public final Service registerDefaultService() throws HttpRequestHelper.InvalidResponseException {
        return registerDevice(null, PressReaderApplication.instance.deviceInfo.serviceName);
    }

    /**
     * Returns a stored Service of this name unchanged when it is paid; a missing or unpaid one
     * triggers a register-device request. Send errors are printed rather than rethrown, so a
     * failed request surfaces only as InvalidResponseException from the final check.
     */
    public Service registerDevice(final String serverUrl, final String serviceName) throws HttpRequestHelper.InvalidResponseException {
        // On this instance, lookup, request and create run for one caller at a time, so two
        // threads cannot both miss the stored service and register the same name concurrently.
        synchronized (lock) {
            Service registered = ServiceRepository.getServiceByName(serviceName);
            if (registered == null || !registered.isPaid()) {
                final HttpRequestHelper requestHelper = new HttpRequestHelper("register-device");
                // Holders start fresh on each call and are written by the listeners below while
                // sendTo parses the response; they are read only after the send loop ends.
                final ValueHolder<String> serviceNameResult = new ValueHolder<String>();
                final ValueHolder<String> activationNumber = new ValueHolder<String>();
                final ValueHolder<String> activationId = new ValueHolder<String>();
                final ValueHolder<String> serviceUrl = new ValueHolder<String>();
                final ValueHolder<String> baseAppUrl = new ValueHolder<String>();
                final ValueHolder<String> userName = new ValueHolder<String>();
                final ValueHolder<String> firstName = new ValueHolder<String>();
                final ValueHolder<String> lastName = new ValueHolder<String>();
                final ValueHolder<String> logonName = new ValueHolder<String>();
                final ValueHolder<String> profilePhotoUrl = new ValueHolder<String>();
                final Element root = requestHelper.responseElement;
                root.getChild("service-name").setEndTextElementListener(new RegisterServiceNameListener(this, serviceNameResult));
                root.getChild("activation-number").setEndTextElementListener(
                        new RegisterActivationNumberListener(this, activationNumber));
                root.getChild("activation-id").setEndTextElementListener(
                        new RegisterActivationIdListener(this, activationId));
                root.getChild("service-url").setEndTextElementListener(
                        new TextToValueAssigner(this, serviceUrl));
                root.getChild("baseapplication-url").setEndTextElementListener(
                        new TextToValueBinder(this, baseAppUrl));
                // The top-level user-name and user-profile/user-name both write the userName
                // holder, so whichever element the parser finishes last supplies the Service's
                // user name.
                root.getChild("user-name").setEndTextElementListener(
                        new TextToValueCapture(this, userName));
                final Element profileRoot = root.getChild("user-profile");
                profileRoot.getChild("first-name").setEndTextElementListener(
                        new TextToValueHolder(this, firstName));
                profileRoot.getChild("last-name").setEndTextElementListener(
                        new TextToValueListener(this, lastName));
                profileRoot.getChild("user-name").setEndTextElementListener(
                        new TextToValueRecorder(this, userName));
                profileRoot.getChild("logon-name").setEndTextElementListener(
                        new RegisterLogonNameListener(this, logonName));
                profileRoot.getChild("profile-photo-url").setEndTextElementListener(
                        new RegisterProfilePhotoListener(this, profilePhotoUrl));
                 // An activation device id left in preferences is used for this one registration
                 // only.
                 final String limitedActivationId = PressReaderApplication.instance.getSettings().getPreferences().getString("activationDeviceId", null);
                 if (!TextUtils.isEmpty(limitedActivationId)) {
                    // It is removed before anything is sent, so a later call does not read it
                    // again even when this request fails, unless it is stored anew.
                    PressReaderApplication.instance.getSettings().getPreferences().edit().remove("activationDeviceId").apply();
                 }

                     // a 206 response resets the attempt counter and the request is sent again
                     for(int i = 0; i < 5;) {
                         // Rebuilt on every pass, so device details changed by resolveDeviceId
                         // after a 206 are read again.
                         final StringBuilder tmpStr = (new StringBuilder("<service-name>")).append(XmlEscaper.escape(serviceName)).append(
                                 "</service-name><authentication><user-name>").append(
                                 XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.getDeviceUsername())).append(
                                 "</user-name><user-password>").append(
                                 XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.getPassword())).append(
                                 "</user-password><client-number>").append(
                                 PressReaderApplication.instance.deviceInfo.getClientNumber()).append("</client-number><device-id>").
                                 append(XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.deviceId)).append(
                                 "</device-id>");
                         // The activation-device-id element is added only when a non-empty stored
                         // id was found.
                         if (!TextUtils.isEmpty(limitedActivationId)) {
                             tmpStr.append("<activation-device-id>").append(XmlEscaper.escape(limitedActivationId)).append(
                                     "</activation-device-id>");
                         }
                         // Closes authentication, then adds deviceName as client-name and
                         // resend-issues set to 0; the result replaces extraXml on the shared
                         // request helper.
                         tmpStr.append("</authentication>").append("<client-name>").append(deviceName).append(
                                 "</client-name>")
                                 .append("<resend-issues>0</resend-issues>");
                         requestHelper.extraXml = tmpStr.toString();
                    // When error is true another pass is wanted, and only a 206 status sets it.
                    boolean error = false;
                    try {
                        requestHelper.sendTo(null, serverUrl);
                    } catch (HttpRequestHelper.ResponseException responseException) {
                        if (responseException.statusCode == 206) {
                            // The loop has no increment: i changes only here, to resolveDeviceId's
                            // return value, so passes continue until that value reaches 5 or a
                            // pass ends without a 206.
                            i = PressReaderApplication.instance.deviceInfo.resolveDeviceId(PressReaderApplication.instance);
                            error = true;
                        } else {
                            // Any other status stops the loop; the exception is printed and the
                            // field checks below decide the outcome.
                            error = false;
                            responseException.printStackTrace();
                        }
                    } catch (Exception exception) {
                        error = false;
                        exception.printStackTrace();
                    }
                    if (error == (false)) {
                        break;
                    }
                }
                // Accepts the response only if the returned service name equals the requested one
                // ignoring case and both the activation number and service URL arrived; for a
                // request for News, a returned news passes but a returned Sports throws.
                if (serviceNameResult.value != null && serviceNameResult.value.equalsIgnoreCase(serviceName) && activationNumber.value != null && serviceUrl.value != null) {
                    // Created as TYPE_REMOTE under the requested name, not the returned one, with
                    // deviceName as the client name.
                    registered = Service.create(serviceName, deviceName, serviceUrl.value, baseAppUrl.value, userName.value, activationNumber.value, Service.ServiceType.TYPE_REMOTE, activationId.value, serverUrl, logonName.value, firstName.value, lastName.value, profilePhotoUrl.value);
                } else {
                    throw new HttpRequestHelper.InvalidResponseException();
                }
            }
            // Either the paid stored Service or the newly created one.
            return registered;
        }
    }

    /**
     * Returns a stored Service of this name only when it is free; otherwise sends
     * universal-register with the user's credentials. Unlike in registerDevice, send failures
     * propagate to the caller, and the returned service name is used without being compared to the
     * request.
     */
    public Service registerUniversal(final String serverUrl, final String serviceName, final String userName, final String password, final String clientName) throws HttpRequestHelper.InvalidResponseException, HttpRequestHelper.ResponseException, java.io.IOException {
        synchronized (lock) {
            Service registered = ServiceRepository.getServiceByName(serviceName);
            if (registered == null || !registered.isFree()) {
                // Request body: service-name, then the authentication and client-name block from
                // buildAuthXml, then resend-issues set to 0.
                final String extraXml = (new StringBuilder("<service-name>")).append(serviceName).
                        append("</service-name>").
                        append(ServiceRegistry.buildAuthXml(userName, password, clientName)).append(
                        "<resend-issues>0</resend-issues>").toString();
                final ValueHolder<String> activationNumber = new ValueHolder<String>();
                final ValueHolder<String> activationId = new ValueHolder<String>();
                final ValueHolder<String> serviceUrl = new ValueHolder<String>();
                final ValueHolder<String> baseAppUrl = new ValueHolder<String>();
                final ValueHolder<String> serviceNameResult = new ValueHolder<String>();
                final ValueHolder<String> userNameResult = new ValueHolder<String>();
                final ValueHolder<String> firstName = new ValueHolder<String>();
                final ValueHolder<String> lastName = new ValueHolder<String>();
                final ValueHolder<String> logonName = new ValueHolder<String>();
                final ValueHolder<String> profilePhotoUrl = new ValueHolder<String>();
                final HttpRequestHelper req = new HttpRequestHelper("universal-register");
                req.validateService = (false);
                req.extraXml = extraXml;
                final Element root = req.responseElement;
                root.getChild("activation-number").setEndTextElementListener(
                        new UniversalActivationNumberListener(this, activationNumber));
                root.getChild("activation-id").setEndTextElementListener(
                        new UniversalActivationIdListener(this, activationId));
                root.getChild("service-url").setEndTextElementListener(
                        new UniversalServiceUrlListener(this, serviceUrl));
                root.getChild("baseapplication-url").setEndTextElementListener(
                        new UniversalBaseAppUrlListener(this, baseAppUrl));
                root.getChild("service-name").setEndTextElementListener(
                        new UniversalServiceNameListener(this, serviceNameResult));
                // The top-level and user-profile user-name elements both feed userNameResult, and
                // the one parsed last wins.
                root.getChild("user-name").setEndTextElementListener(
                        new UniversalUserNameListener(this, userNameResult));
                final Element userProfileRoot = root.getChild("user-profile");
                userProfileRoot.getChild("first-name").setEndTextElementListener(
                        new UniversalFirstNameListener(this, firstName));
                userProfileRoot.getChild("last-name").setEndTextElementListener(
                        new UniversalLastNameListener(this, lastName));
                userProfileRoot.getChild("user-name").setEndTextElementListener(
                        new UniversalProfileUserNameListener(this, userNameResult));
                userProfileRoot.getChild("logon-name").setEndTextElementListener(
                        new UniversalLogonNameListener(this, logonName));
                userProfileRoot.getChild("profile-photo-url").setEndTextElementListener(
                        new UniversalProfilePhotoListener(this, profilePhotoUrl));
                // An exception thrown while sending propagates before any Service is created.
                req.sendTo(null, serverUrl);
                if (activationNumber.value != null && serviceUrl.value != null) {
                    // Created as TYPE_LOCAL, named from the response's service-name and labelled
                    // with the caller's clientName.
                    registered = Service.create(serviceNameResult.value, clientName, serviceUrl.value, baseAppUrl.value, userNameResult.value, activationNumber.value, Service.ServiceType.TYPE_LOCAL, activationId.value, serverUrl, logonName.value, firstName.value, lastName.value, profilePhotoUrl.value);
                } else {
                    throw new HttpRequestHelper.InvalidResponseException();
                }
            }
            return registered;
        }
    }

   /**
    * Builds the authentication block plus a trailing client-name element, shared by
    * universal-register here and in ServiceNameFetchTask. The user name is trimmed before escaping
    * but the password is not, so a user of "  reader1 " becomes <user-name>reader1</user-name>. A
    * null userName throws NullPointerException at trim, and the client number is appended as
    * returned.
    */
   static String buildAuthXml(final String userName, final String password, final String clientName) {
    return (new StringBuilder("<authentication><user-name>")).append(XmlEscaper.escape(userName.trim())).append(
            "</user-name><user-password>").append(XmlEscaper.escape(password)).append("</user-password><client-number>")
            .append(PressReaderApplication.instance.deviceInfo.getClientNumber()).append("</client-number><device-username>")
            .append(XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.getDeviceUsername())).append(
            "</device-username></authentication>")
            .append("<client-name>").append(XmlEscaper.escape(clientName)).append("</client-name>").toString();
    }

    /**
     * Sends an unregister request for the service, then deletes it locally in finally, so deletion
     * happens even when the request throws; request errors are only printed. A null service does
     * nothing, and tokenExpired is passed straight to delete.
     */
    public static void unregister(final Service serviceToUnregister, final boolean tokenExpired) {
        if (serviceToUnregister != null) {
            try {
                final HttpRequestHelper requestHelper = new HttpRequestHelper("unregister");
                requestHelper.execute(serviceToUnregister);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                serviceToUnregister.delete(tokenExpired);
            }
        }
    }

    /**
     * True if any stored service is free and has no custom URL; the loop keeps going after a
     * match, and an empty repository gives false.
     */
    public static boolean hasFreeService() {
        boolean hasFreeService = false;
        for (Service service : ServiceRepository.getAllServices()) {
            if (service.isFree() && !service.hasCustomUrl()) {
                hasFreeService = true;
            }
        }
        return hasFreeService;
    }

    /**
     * Same flow as registerUniversal, but it authenticates with a ticket key in place of a user
     * name and password and sends register-by-key. A stored Service is reused only when it is
     * free, and send failures propagate to the caller.
     */
    public final Service registerByKey(final String serverUrl, final String serviceName, final String ticketkey, final String clientName) throws HttpRequestHelper.InvalidResponseException, HttpRequestHelper.ResponseException, java.io.IOException {
        synchronized (lock) {
            Service registered = ServiceRepository.getServiceByName(serviceName);
            if (registered == null || !registered.isFree()) {
                // The authentication element here carries the ticket key, client number and device
                // username, followed by an escaped client-name.
                final String extraXml = "<service-name>" + serviceName + "</service-name>" +
                        ("<authentication><ticket-key>" + XmlEscaper.escape(ticketkey) + "</ticket-key><client-number>" + PressReaderApplication.instance.deviceInfo.getClientNumber() +
                                "</client-number><device-username>" + XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.getDeviceUsername()) + "</device-username>" +
                                "</authentication>" + "<client-name>" + XmlEscaper.escape(clientName) + "</client-name>");
                final ValueHolder<String> activationNumber = new ValueHolder<String>();
                final ValueHolder<String> activationId = new ValueHolder<String>();
                final ValueHolder<String> serviceUrl = new ValueHolder<String>();
                final ValueHolder<String> baseAppUrl = new ValueHolder<String>();
                final ValueHolder<String> serviceNameResult = new ValueHolder<String>();
                final ValueHolder<String> userNameResult = new ValueHolder<String>();
                final ValueHolder<String> firstName = new ValueHolder<String>();
                final ValueHolder<String> lastName = new ValueHolder<String>();
                final ValueHolder<String> logonName = new ValueHolder<String>();
                final ValueHolder<String> profilePhotoUrl = new ValueHolder<String>();
                final HttpRequestHelper req = new HttpRequestHelper("register-by-key");
                req.validateService = (false);
                req.extraXml = extraXml;
                final Element root = req.responseElement;
                root.getChild("activation-number").setEndTextElementListener(
                        new KeyActivationNumberListener(this, activationNumber));
                root.getChild("activation-id").setEndTextElementListener(
                        new KeyActivationIdListener(this, activationId));
                root.getChild("service-url").setEndTextElementListener(
                        new KeyServiceUrlListener(this, serviceUrl));
                root.getChild("baseapplication-url").setEndTextElementListener(
                        new KeyBaseAppUrlListener(this, baseAppUrl));
                root.getChild("service-name").setEndTextElementListener(new KeyServiceNameListener(this, serviceNameResult));
                root.getChild("user-name").setEndTextElementListener(new KeyUserNameListener(this, userNameResult));
                final Element userProfileRoot = root.getChild("user-profile");
                userProfileRoot.getChild("first-name").setEndTextElementListener(new KeyFirstNameListener(this, firstName));
                userProfileRoot.getChild("last-name").setEndTextElementListener(new KeyLastNameListener(this, lastName));
                // user-profile/user-name shares userNameResult with the top-level user-name
                // listener, so the element parsed later wins.
                userProfileRoot.getChild("user-name").setEndTextElementListener(new TextToValueSetter(this, userNameResult));
                userProfileRoot.getChild("logon-name").setEndTextElementListener(new TextToValueStorer(this, logonName));
                userProfileRoot.getChild("profile-photo-url").setEndTextElementListener(new TextToValueWriter(this, profilePhotoUrl));
                req.sendTo(null, serverUrl);
                // Both the activation number and the service URL are required; any other field may
                // be missing.
                if (activationNumber.value != null && serviceUrl.value != null) {
                    // Named from the response, typed TYPE_LOCAL and labelled with the caller's
                    // clientName.
                    registered = Service.create(serviceNameResult.value, clientName, serviceUrl.value, baseAppUrl.value, userNameResult.value, activationNumber.value, Service.ServiceType.TYPE_LOCAL, activationId.value, serverUrl, logonName.value, firstName.value, lastName.value, profilePhotoUrl.value);
                } else {
                    throw new HttpRequestHelper.InvalidResponseException();
                }
            }
            return registered;
        }
    }

    /**
     * Client name that registerDevice uses for both the request and the created Service.
     */
    protected final String deviceName;
    /**
     * Public monitor that every register method holds for its whole run; code that synchronizes on
     * it also excludes those methods.
     */
    public final Object lock;
}
