/*
 * Registers a server account for a named service and records the outcome in analytics. login
 * builds an XML authentication request and sends it as universal-register. One SAX listener per
 * response element writes into its own ValueHolder, and a Service is built from those holders only
 * when an activation number and service URL came back. registerUniversal and registerDevice reuse
 * the base ServiceRegistry flow and add analytics labels: a hex user id with authenticated status,
 * or an X-prefixed device id with unauthenticated status.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.Element;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRegistry;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.XmlEscaper;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;
import com.evsanor.pressreader.android.se.rss.StringUtils;

public final class UniversalRegistrar extends ServiceRegistry
{
	/**
	 * Returns an existing free service with that name without contacting the server; otherwise it
	 * registers and returns a new service. userName must be non-null because it is trimmed, and
	 * any of the four social arguments may be null.
	 */
	public final Service login(String serverUrl, String serviceName, String userName, String password, String clientNumber, String socialId, String socialSig, String socialSigTimestamp, String socialData) throws HttpRequestHelper.InvalidResponseException, HttpRequestHelper.ResponseException, java.io.IOException
	{
		// Holding lock through the lookup, the network request and Service.create keeps two
		// concurrent logins on this lock from interleaving.
		synchronized (lock)
		{
			// an existing service with this name is returned as is when it is free
			Service service = ServiceRepository.getServiceByName(serviceName);
			// An existing service that is not free is registered again, not returned.
			if (service == null || !service.isFree())
			{
				// Each social element is added only when its argument is non-null, so a plain
				// password login sends none of them.
				String socialXml = "";
				if (socialId != null)
					socialXml += "<social-identifier>" + XmlEscaper.escape(socialId) + "</social-identifier>";
				if (socialSig != null)
					socialXml += "<signature>" + XmlEscaper.escape(socialSig) + "</signature>";
				if (socialSigTimestamp != null)
					socialXml += "<signature-timestamp>" + XmlEscaper.escape(socialSigTimestamp) + "</signature-timestamp>";
				if (socialData != null)
					socialXml += "<social-data>" + XmlEscaper.escape(socialData) + "</social-data>";
				// The user name is trimmed before escaping but the password is not, so spaces
				// around a password are sent as typed.
				final String authenticationXml = "<authentication><user-name>" + XmlEscaper.escape(userName.trim()) + "</user-name><user-password>" + XmlEscaper.escape(password) +
						"</user-password><client-number>" + PressReaderApplication.instance.deviceInfo.getClientNumber() + "</client-number><device-username>" + XmlEscaper.escape(PressReaderApplication.instance.deviceInfo.getDeviceUsername())+"</device-username>" + socialXml +
						"</authentication>";
				// client-name carries the clientNumber argument, while client-number inside
				// authentication comes from the device info.
				final String extraXml = "<service-name>" + XmlEscaper.escape(serviceName) + "</service-name>" + authenticationXml + "<client-name>" + XmlEscaper.escape(clientNumber) + "</client-name>" +
						"<resend-issues>0</resend-issues>";

				// Each holder is filled only if its element appears in the response; only
				// activationNumber and serviceUrl are checked afterwards.
				final ValueHolder<String> activationNumber = new ValueHolder<String>();
				final ValueHolder<String> activationId = new ValueHolder<String>();
				final ValueHolder<String> serviceUrl = new ValueHolder<String>();
				final ValueHolder<String> baseAppUrl = new ValueHolder<String>();
				final ValueHolder<String> resultServiceName = new ValueHolder<String>();
				final ValueHolder<String> resultUserName = new ValueHolder<String>();
				final ValueHolder<String> logonName = new ValueHolder<String>();
				final ValueHolder<String> firstName = new ValueHolder<String>();
				final ValueHolder<String> lastName = new ValueHolder<String>();
				final ValueHolder<String> photo =new ValueHolder<String>();

				HttpRequestHelper request = new HttpRequestHelper("universal-register");
				request.validateService = false;
				request.extraXml = extraXml;
				// Listeners are attached to responseElement before sendTo, because the holders are
				// read as soon as sendTo returns.
				Element root = request.responseElement;
				root.getChild("activation-number").setEndTextElementListener(new ActivationNumberListener(this, activationNumber));
				root.getChild("activation-id").setEndTextElementListener(new ActivationIdListener(this, activationId));
				root.getChild("service-url").setEndTextElementListener(new ServiceUrlListener(this, serviceUrl));
				root.getChild("baseapplication-url").setEndTextElementListener(new BaseUrlListener(this, baseAppUrl));
				// The requested serviceName is used only when the element is present but empty.
				root.getChild("service-name").setEndTextElementListener(new ServiceNameListener(this, resultServiceName, serviceName));
				root.getChild("user-name").setEndTextElementListener(new UserNameListener(this, resultUserName));
				final Element userProfileElement = root.getChild("user-profile");
				userProfileElement.getChild("first-name").setEndTextElementListener(new FirstNameListener(this, firstName));
				userProfileElement.getChild("last-name").setEndTextElementListener(new LastNameListener(this, lastName));
				// Both user-name elements write resultUserName, so the one that ends later in the
				// response decides the value.
				userProfileElement.getChild("user-name").setEndTextElementListener(new ProfileUserNameListener(this, resultUserName));
				userProfileElement.getChild("logon-name").setEndTextElementListener(new LogonNameListener(this, logonName));
				userProfileElement.getChild("profile-photo-url").setEndTextElementListener(new ProfilePhotoListener(this, photo));

				request.sendTo(null, serverUrl);
				// Only these two fields are required; the other values, set or not, are passed to
				// Service.create as they are.
				if (activationNumber.value != null && serviceUrl.value != null)
				{
					service = Service.create(resultServiceName.value, clientNumber, serviceUrl.value, baseAppUrl.value, resultUserName.value, activationNumber.value, Service.ServiceType.TYPE_LOCAL, activationId.value, serverUrl, logonName.value, firstName.value, lastName.value, photo.value);
					// Analytics is recorded only after a service is created, with the user name
					// untrimmed, as it was given.
					saveUserCredentials(userName);
				}
				else
				{
					// A response without an activation number or service URL is treated as
					// invalid, so no service is created and no analytics is recorded.
					throw new HttpRequestHelper.InvalidResponseException();
				}
			}
			return service;
		}
	}

	/**
	 * Runs the base registration first, so analytics is recorded only if it returns without
	 * throwing.
	 */
	@Override
	public final Service registerUniversal(String serverUrl, String serviceName, String userName, String password, String clientNumber) throws HttpRequestHelper.InvalidResponseException, HttpRequestHelper.ResponseException, java.io.IOException
	{
		Service service = super.registerUniversal(serverUrl, serviceName, userName, password, clientNumber);
		saveUserCredentials(userName);
		return service;
	}

	/**
	 * Hex-encodes at most the first 64 characters of the user name as the analytics user id and
	 * marks the login status as authenticated.
	 */
	private static void saveUserCredentials(final String userName){
		// For example, a 70-character name is cut to its first 64 characters before toHex; a
		// 10-character name is encoded whole.
		String userId = StringUtils.toHex(userName.length() > 64 ? userName.substring(0, 64) : userName);
		AnalyticsTracker.getInstance().trackLabel(PressReaderApplication.instance.getString(R.string.userid), userId);
		AnalyticsTracker.getInstance().trackLabel(PressReaderApplication.instance.getString(R.string.login_status), "authenticated");
	}

	@Override
	public final Service registerDevice(String serverUrl, String serviceName) throws HttpRequestHelper.InvalidResponseException
	{
		Service service = super.registerDevice(serverUrl, serviceName);
		// Device-only registrations are labelled with the device user name prefixed by X and the
		// status unauthenticated, and only after the base registration succeeds.
		String userId = "X" + PressReaderApplication.instance.deviceInfo.getDeviceUsername();
		AnalyticsTracker.getInstance().trackLabel(PressReaderApplication.instance.getString(R.string.userid), userId);
		AnalyticsTracker.getInstance().trackLabel(PressReaderApplication.instance.getString(R.string.login_status), "unauthenticated");
		return service;
	}
}
