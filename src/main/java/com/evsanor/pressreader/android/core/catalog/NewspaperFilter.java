/*
 * Describes one newspaper list query: its kind, optional country, region, language, type, category
 * and services, plus sorting, limits and display flags. The constructor takes the sort from app
 * settings and a label from string resources according to the filter type. Instances travel
 * between Android components as a single Gson JSON string, and equality compares toString output,
 * so only the fields toString prints take part. clone copies the services list so each copy can
 * change its services on its own.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

public class NewspaperFilter implements Parcelable, Cloneable   {
    public enum SortOrder {
        Title,
        Rate,
        Date,
        FeaturedOrder
    }

	public FilterType filterType;
	public Country country;
	public Region2 region;
	public Language language;
	public Publication.PublicationType type;
	public Region2 category;
	public List<String> extraTags;
	public Publication selected;
	public String group;
	public boolean groupData;
	public String title;
	public int maxResults;
	public SortOrder sort;
	public String label;
	/**
	 * Filled by setService and read by getServiceIds and toString; toString assumes it is not
	 * null.
	 */
	public List<Service> services = new ArrayList<Service>();
	public boolean allowDisplayFilterPanel = true;
	public boolean fillCountries;
	public String selectedCid;
	public boolean loadSupplements;
    public int sortIndex;
    public boolean showAll;
    public String[] cids;
    public boolean filterLocked;
    /** Columns the query selects; empty or null selects every newspapers column. */
    public String[] columns;
    public boolean showHeaders;

    /**
     * A filter of type All with no publication type.
     */
    public NewspaperFilter() {
        this(FilterType.All);
    }

    /**
     * maxResults 0 leaves the limit out of toString. Sort comes from
     * AppSettings.getLocalStoreSort, which falls back to a resource value and then Rate. Featured
     * replaces that sort with FeaturedOrder and gets no label; LinkedService,
     * LinkedServiceWithDates, Downloaded and PurchaseAdvices also leave label null.
     */
    public NewspaperFilter(FilterType filterType, Publication.PublicationType type) {
		this.filterType = filterType;
		this.maxResults = 0;
		this.type = type;
		sort = PressReaderApplication.instance.getSettings().getLocalStoreSort();
		switch (filterType) {
		case Recently:
			label = PressReaderApplication.instance.getString(R.string.recently_read);
			break;
		case Favorites:
			label = PressReaderApplication.instance.getString(R.string.my_publications);
			break;
		case Free:
			label = PressReaderApplication.instance.getString(R.string.top_free);
			break;
        case All:
            label = PressReaderApplication.instance.getString(R.string.all);
            break;
        case Featured:
            sort = SortOrder.FeaturedOrder;
            break;
		}
	}

    public NewspaperFilter(FilterType filterType) {
        this(filterType, null);
    }

	/**
	 * Null is ignored and keeps the current list; otherwise the list becomes exactly this one
	 * service.
	 */
	public final void setService(Service service) {
		if (service != null) {
			services.clear();
			services.add(service);
		}
	}

	/**
	 * Returns null, not an empty array, when there are no services; services with ids 5 and 9 give
	 * [5, 9] in list order.
	 */
	public final Long[] getServiceIds() {
		if (services == null || services.isEmpty())
			return null;
		else {
			Long[] res = new Long[services.size()];
			for (int i = 0; i < services.size(); ++i)
				res[i] = services.get(i).id;
			return res;
		}
	}

	public enum FilterType {
		All,
		Favorites,
		Free,
		Recently,
        Featured,
		LinkedService,
		LinkedServiceWithDates,
		Downloaded,
		PurchaseAdvices
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The whole object goes out as one JSON string and flags are ignored; readFromParcel reads it
	 * back with a single readString, so the two must stay in step.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Gson gson = new Gson();
    	String json = gson.toJson(this);
    	dest.writeString(json);
	}
	public static NewspaperFilter readFromParcel(Parcel src) {
		Gson gson = new Gson();	
    	return gson.fromJson(src.readString(), NewspaperFilter.class);
	}
    public static final Parcelable.Creator<NewspaperFilter> CREATOR = new NewspaperFilterCreator();
    
    @Override
    public Object clone() {
		Object clone = null;
		try {
			// Without this copy the clone and the original would share one list, and setService on
			// either would change both.
			clone = super.clone();
			((NewspaperFilter)clone).services = new ArrayList<Service>(services);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
    }

    @Override
    public boolean equals(Object other) {
    	if(other == null || !(other instanceof NewspaperFilter))
    		return false;
    
        if(other == this)
        	return true;
        
        // Fields toString omits, such as extraTags, cids, columns, label, showAll, sortIndex,
        // filterLocked and showHeaders, do not affect equality.
        return other.toString().equals(toString());
    }
     
    @Override
    public String toString() {
    	// A default All filter with sort Rate prints "All GroupData=false Sort=Rate
    	// LoadSupplements=false ", with a trailing space after each entry.
    	StringBuilder builder = new StringBuilder();
    	builder.append(filterType).append(" ");
    	if (country != null)
    		builder.append("Country=").append(country.name).append(" ");
    	if (region != null)
        	builder.append("Region=").append(region.name).append(" ");
    	if (language != null)
       		builder.append("Language=").append(language.displayName).append(" ");
    	if (type != null)
    		builder.append("Type=").append(type.name()).append(" ");
    	if (category != null)
    		builder.append("Category=").append(category.name).append(" ");
    	if (!TextUtils.isEmpty(group))
    		builder.append("Group=").append(group + " ");
    	builder.append("GroupData=").append(groupData + " ");
    	if (!TextUtils.isEmpty(title))
    		builder.append("Title=").append(title).append(" ");
    	if (selected != null)
    		builder.append("Selected=").append(selected.title).append(" ");
        if (!TextUtils.isEmpty(selectedCid))
            builder.append("SelectedCid=").append(selectedCid).append(" ");
        if (maxResults > 0)
    		builder.append("Max=").append(maxResults).append(" ");
    	if (sort != null)
    		builder.append("Sort=").append(sort).append(" ");
    	// Services are printed in list order, so the same services in a different order make
    	// filters unequal.
    	if (!services.isEmpty()) {
    		for (Service service : services)
    		    builder.append("Service=").append(service.key).append(" ");
    	}
    	// Printed only when false, because true is the default.
    	if (!allowDisplayFilterPanel)
    		builder.append("allowDisplayFilterPanel=").append(allowDisplayFilterPanel).append(" ");
    	if (fillCountries)
    		builder.append("fillCountries=").append(fillCountries).append(" ");
    	builder.append("LoadSupplements=").append(loadSupplements).append(" ");
    	return builder.toString();
    }

	public final boolean hasHeaders() {
		return showHeaders;
	}

	public final boolean isTitleEmpty() {
		// These four types count as titled whatever title holds; every other type is empty when
		// title is null or "".
		if (FilterType.Favorites.equals(filterType) || FilterType.Free.equals(filterType) || FilterType.Recently.equals(filterType) || FilterType.Featured.equals(filterType))
			return false;
		return TextUtils.isEmpty(title);
	}
}
