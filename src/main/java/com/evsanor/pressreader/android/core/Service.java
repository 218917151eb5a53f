/*
 * Describes one news service account and keeps it in step with its stores. create fills a new
 * object, saves it to the services table, adds it to the in-memory name map and the reachability
 * manager's cached list, and delete undoes those stores in turn. The login URL is also written to
 * the "services" preferences under the key. setImageUrl starts an avatar download when needed. In
 * a Parcel, type is carried as an index into ServiceType.values().
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.tables.ServiceTable;
import com.evsanor.pressreader.android.core.tables.SubscriptionTable;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

public class Service implements Parcelable
{
	public static final class ServiceType
	{
		public static final int TYPE_LOCAL = 1;
		public static final int TYPE_REMOTE = 2;

		/**
		 * Index 0 is TYPE_LOCAL and index 1 is TYPE_REMOTE; the parcel code depends on this order.
		 */
		private static final int[] VALUES = { TYPE_LOCAL, TYPE_REMOTE };

		public static int[] values()
		{
			return VALUES.clone();
		}
	}
	
	/**
	 * Service ID.
	 */
	public long id;

	/**
	 * Service key.
	 */
	public String key;

	/**
	 * Enabled flag, initially true.
	 */
	public boolean enabled = true;
	
	/**
	 * Opt out flag.
	 */
	public boolean optedOut;
	
	/**
	 * Account's name.
	 */
	public String name;

	/**
	 * Full name as FirstName + LastName.
	 */
	public String fullName;
	
	/**
	 * Account's service name.
	 */
	public String shortName;
	
	/**
	 * URL of the user's image.
	 */
	public String imageUrl;
	
	/**
	 * Downloaded image.
	 */
	public Bitmap image;

	/**
	 * URL of service logo.
	 */
	public String logoUrl;

	/**
	 * URL of service icon.
	 */
	public String iconUrl;

	public String description;
	
	/**
	 * Category of service
	 */
	public String category;
	
	public String baseUrl;
	
	public String token;
	
	public String loginUrl;
	
	/**
	 * Last sync time.
	 */
	public long lastSync;

	/**
	 * Time the user's image was last downloaded.
	 */
	public long lastUpdated;
	
	/**
	 * Tag flag.
	 */
	public boolean flagged;
	
	/**
	 * Use this tag to indicate special property, if needed. 
	 */
	public String tag;
	/**
	 * Whether the account offers extra filter settings; no server answer fills it, so it stays
	 * false.
	 */
	public boolean hasFilters;
	
	/**
	 * Local or remote service.
	 */
	int type;
	
	/**
	 * Instances come from create or fromParcel; until set, type stays 0, which counts as neither
	 * free nor paid.
	 */
	Service()
	{
	}
	
	/**
	 * Creates a service object.
	 */
	public static Service create(String key, String category, String servicedescription, String serviceUrl, String serviceShortName, String serviceLogoUrl, int serviceType, String newspapersInfoUrl, String serviceLoginUrl, String userName, String userFirstName, String userLastName, String userImageUrl) 
	{
		Service service = new Service();
		service.key = key;
		service.category = category;
		service.description = servicedescription;
		// A null or empty URL falls back to a fixed default portal address.
		service.baseUrl = TextUtils.isEmpty(serviceUrl) ? "http://www.newsportal.example/portal/" : serviceUrl;
		service.shortName = serviceShortName;
		service.logoUrl = serviceLogoUrl;
		service.type = serviceType;
		service.iconUrl = newspapersInfoUrl;
		service.name = userName;
		// Null names become empty and the result is trimmed: first "Ann" with last null gives
		// "Ann", and both null give an empty string.
		service.fullName = String.format("%s %s", 
				userFirstName == null ? "" : userFirstName,
				userLastName == null ? "" : userLastName).trim();
		// Both setters run after key is set, because setLoginUrl stores the URL under key +
		// "_url".
		service.setImageUrl(userImageUrl);
		service.setLoginUrl(serviceLoginUrl);
		
		try
		{
			// A failure here is only logged; token stays null and creation goes on.
			service.token = ServiceApi.getBaseUrl(service);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		// saveService returns -1 when the row is not saved; the service is then dropped and create
		// returns null.
		service.id = ServiceTable.saveService(service);
		if (service.id != -1)
			ServiceRepository.servicesByName.put(key, service);
		else
			service = null;
		
		final ServiceReachability r = PressReaderApplication.instance.getServiceManager();
		if (service != null)
		{
			boolean added = false;
			// contains uses equals, which this class does not override, so the same object is not
			// added twice. Listeners are told only after the lock is released.
			synchronized (r.cachedServices)
			{
				if (!r.cachedServices.contains(service))
				{
					added = true;
					r.cachedServices.add(service);
				}
			}
			if (added)
				r.notifyListeners();
		}

		// Runs even when saving failed.
		r.scheduleCheck(false);
		
		return service;
	}
	
	public final boolean isDefault()
	{
		// key must be non-null; the service is the default one when its key equals the device's
		// own service name.
		return key.equals(PressReaderApplication.instance.deviceInfo.serviceName);
	}
	
	public final boolean isPaid()
	{
		// Only TYPE_REMOTE (2) is paid and only TYPE_LOCAL (1) is free; any other type, such as 0,
		// is neither.
		return type == ServiceType.TYPE_REMOTE;
	}
	
	public final boolean isFree()
	{
		return type == ServiceType.TYPE_LOCAL;
	}

	/**
	 * The device's own service while the hotspot it stands in grants access (get-hotspot-status).
	 */
	public final boolean isHotspot()
	{
		return isDefault() && PressReaderApplication.instance.getHotzoneController().status == HotzoneController.HotzoneStatus.Active;
	}

	/**
	 * The device's own service inside a sponsor's zone, whether or not it grants access now.
	 */
	public final boolean isHotzone()
	{
		return isDefault() && PressReaderApplication.instance.getHotzoneController().status != HotzoneController.HotzoneStatus.NotAvailable;
	}

	/**
	 * Not yet a signed-in user account, so signing in is offered.
	 */
	public final boolean hasSignIn()
	{
		return !isFree();
	}

	/**
	 * Disabled by the server's error codes until a request succeeds again.
	 */
	public final boolean isRestricted()
	{
		return !enabled;
	}

    public final String getDisplayName() {
        if (!TextUtils.isEmpty(fullName)) {
            return fullName;
        } else if (!TextUtils.isEmpty(shortName)) {
            return shortName;
        } else {
            return name;
        }
    }
    
    public final void delete(boolean removeFromReachability)
    {
		// Removes state in order: the two preference entries, the name-map entry, the services row
		// matched by ROWID, the subscriptions, the catalog cache and then orphan rows. A failed
		// row delete is only logged.
		PressReaderApplication.instance.getSharedPreferences("services", Context.MODE_PRIVATE).edit()
			.remove(key + "_url")
			.remove(key + "_optout")
			.apply();

		ServiceRepository.servicesByName.remove(key);
		
		SQLiteDatabase db = DataStorageHelper2.getDatabase();
		if (db != null)
		{
			try
			{
				db.delete("services", "ROWID=?", new String[]{ String.valueOf(id) });
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		SubscriptionTable.deleteSubscriptions(DataStorageHelper2.getDatabase(), this);
		
		final CatalogManager catalogManager = CatalogManager.getInstance(this, false, false, false);
		if (catalogManager != null)
			catalogManager.clearCache();
		
		DataStorageHelper2.deleteOrphanRows();
		
		// With false, the service stays in the reachability manager's cached list and no listener
		// is told.
		if (removeFromReachability)
		{
			ServiceReachability r = PressReaderApplication.instance.getServiceManager();
			if (this != null)
			{
				boolean removed;
				synchronized (r.cachedServices)
				{
					removed = r.cachedServices.remove(this);
				}
				if (removed)
					r.notifyListeners();
				r.scheduleCheck(false);
			}
		}
    }

	public final void setLoginUrl(String value) 
	{
		loginUrl = value;
		
		PressReaderApplication.instance.getSharedPreferences("services", Context.MODE_PRIVATE).edit()
			.putString(key + "_url", value)
			.apply();
	}

	/**
	 * An empty login URL is never custom; otherwise it is custom when it differs from the default
	 * service URL, ignoring case.
	 */
	public final boolean hasCustomUrl() 
	{
		boolean hasCustomUrl = false;

		String url = loginUrl;
		if (!TextUtils.isEmpty(url))
		{
			String defaultServiceUrl = HttpRequestHelper.getServiceUrl((Service) null);
			hasCustomUrl = !defaultServiceUrl.equalsIgnoreCase(url);
		}

		return hasCustomUrl;
	}

	@Override
    public int describeContents()
    {
	    return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags)
    {
		// The write order must match fromParcel read for read. enabled, flagged, tag, lastUpdated,
		// hasFilters and image are not written, so a read copy has enabled true and image null.
		dest.writeLong(id);
		dest.writeString(key);
		dest.writeString(category);
		dest.writeString(description);
		dest.writeString(baseUrl);
		// TYPE_LOCAL 1 is written as 0 and TYPE_REMOTE 2 as 1.
		dest.writeInt(type - 1);
		dest.writeString(shortName);
		dest.writeString(logoUrl);
		dest.writeString(iconUrl);
		dest.writeString(token);
		dest.writeString(loginUrl);
		dest.writeInt(optedOut ? 1 : 0);
		dest.writeLong(lastSync);
		dest.writeString(name);
		dest.writeString(fullName);
		dest.writeString(imageUrl);
	}
	
    public static Service fromParcel(Parcel source)
    {
		Service service = new Service();
		service.id = source.readLong();
		service.key = source.readString();
		service.category = source.readString();
		service.description = source.readString();
		service.baseUrl = source.readString();
		// Index 0 gives VALUES[0] = 1 and index 1 gives 2; an unset type 0 was written as -1 and
		// throws ArrayIndexOutOfBoundsException here.
		service.type = ServiceType.values()[source.readInt()];
		service.shortName = source.readString();
		service.logoUrl = source.readString();
		service.iconUrl = source.readString();
		service.token = source.readString();
		service.loginUrl = source.readString();
		service.optedOut = source.readInt() == 1;
		service.lastSync = source.readLong();
		service.name = source.readString();
		service.fullName = source.readString();
		service.imageUrl = source.readString();

		return service;
    }
    
	public static final Creator<Service> CREATOR = new ServiceCreator();
	
	@Override
	public String toString()
	{
		return !TextUtils.isEmpty(key) ? key : super.toString();
	}

	public final void setImageUrl(String url) {
        // A null URL clears both the URL and any downloaded image.
        if (null == url) {
            imageUrl = null;
            image = null;
        } else if (!url.equals(imageUrl) || null == image) {
            imageUrl = url;
            PressReaderApplication.instance.getImageLoaderManager().submit(new ImageLoaderManager.ProfileAvatarFetchTask(this, ScreenUtils.dpToPx(60)));
        }
    }

}
