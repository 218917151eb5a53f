/*
 * Background task that turns string parameters (cid, country, language, search text, category,
 * publication type), or one ready-made filter, into newspaper filters and applies them to the
 * store on the UI thread. doInBackground builds the filters with DAO queries and keeps only those
 * that match at least one newspaper. onPostExecute passes each kept filter to the store's
 * onFilterChanged. Failing that, it opens the single entry of the results list or rebuilds the
 * saved stack of detailed lists. The two steps share their output through the results and filters
 * fields.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Language;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.Region2;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.localstore.FilterState;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList;

import java.util.ArrayList;
import java.util.List;

final class LocalStoreFilterTask extends AsyncTask {
    private final String[] sections;
    final String issueCid;
    final String countryCode;
    final String languageCode;
    final String searchText;
    final String category;
    final String publicationType;
    /**
     * Order in which the string parameters are tried; null or empty falls back to the default
     * order set in doInBackground.
     */
    final String[] filterKeys;
    /**
     * When non-null, this replaces every filter derived from the string parameters.
     */
    final NewspaperFilter filter;
    final boolean restoreState;
    final LocalStore store;
    /**
     * Set only when the catalog has services and NewspaperDao.countServices gives 1; otherwise it
     * stays null.
     */
    private List<Publication> results;
    /**
     * Kept filters in build order; each is a clone of the previous kept filter plus one more
     * criterion, so onPostExecute applies progressively narrower filters.
     */
    private List<NewspaperFilter> filters = new ArrayList<NewspaperFilter>();

    LocalStoreFilterTask(LocalStore store, String issueCid, String countryCode, String languageCode, String searchText, String category, String publicationType, String[] filterKeys, NewspaperFilter filter, boolean restoreState) {
        this.store = store;
        this.issueCid = issueCid;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.searchText = searchText;
        this.category = category;
        this.publicationType = publicationType;
        this.filterKeys = filterKeys;
        this.filter = filter;
        this.restoreState = restoreState;
        this.sections = store.mainView.getMainSections();
    }

    @Override
    protected final Object doInBackground(Object []params)
    {
        // With no services, results stays null and the single-entry fallback has nothing to open.
        List<Service> services = store.catalogModel.getServices();
        if (!services.isEmpty()) {
            PressReaderApplication.instance.getNewspaperDao();
            if (NewspaperDao.countServices(services) == 1) {
                NewspaperFilter optionalFilter = new NewspaperFilter();
                optionalFilter.services = store.catalogModel.getServices();

                results = PressReaderApplication.instance.getNewspaperDao().getNewspapers(optionalFilter);
            }
        }

        // Filters are built from strings only when at least one parameter is non-empty; the
        // explicit filter is handled after this block either way.
        if (!TextUtils.isEmpty(issueCid) ||
                !TextUtils.isEmpty(countryCode) ||
                !TextUtils.isEmpty(languageCode) ||
                !TextUtils.isEmpty(searchText) ||
                !TextUtils.isEmpty(category) ||
                !TextUtils.isEmpty(publicationType)) {
            String [] keys = this.filterKeys;

            if (keys == null || keys.length == 0) {
                keys = new String[]{
                        "issue_cid",
                        "countrycode",
                        "language_iso_code",
                        "category",
                        "publication_type",
                        "search_text"
                };
            }

            // Example with the default keys, countryCode "CA" and searchText "x": issue_cid is
            // empty and skipped, countrycode builds a fresh filter with the country, and
            // search_text clones it and adds the title; each is kept only if it still matches
            // newspapers, so up to two filters result.
            for (String key : keys) {
                NewspaperFilter optionalFilter = null;

                // The first filter in a chain starts from the store's services and
                // NewspaperDao.columns as cids; later filters inherit both through the clone.
                if (filters.isEmpty()) {
                    optionalFilter = new NewspaperFilter();
                    optionalFilter.services = store.catalogModel.getServices();
                    optionalFilter.cids = NewspaperDao.columns;
                } else {
                    // Cloning the last kept filter, not a rejected one, means a key that matched
                    // nothing does not narrow the keys that follow.
                    optionalFilter = (NewspaperFilter) filters.get(filters.size() - 1).clone();
                }

                boolean found = false;
                switch (key) {
                    case "issue_cid":
                        optionalFilter.selectedCid = issueCid;
                        found = !TextUtils.isEmpty(optionalFilter.selectedCid);
                        break;
                    case "countrycode":
                        if (!TextUtils.isEmpty(countryCode)) {
                            // If the ISO code is unknown and the lookup returns null, found stays
                            // false and the key is skipped.
                            optionalFilter.country = Country.findByIsoCode(countryCode.trim());

                            if (optionalFilter.country != null) {
                                optionalFilter.label = optionalFilter.country.name;
                            }
                        }

                        found = (optionalFilter.country != null);
                        break;
                    case "language_iso_code":
                        if (!TextUtils.isEmpty(languageCode)) {
                            // The language is built straight from the trimmed code, with no check
                            // that the code exists.
                            optionalFilter.language = new Language("", languageCode.trim());

                            if (optionalFilter.language != null) {
                                optionalFilter.label = optionalFilter.language.displayName;
                            }
                        }

                        found = (optionalFilter.language != null);
                        break;
                    case "category":
                        if (!TextUtils.isEmpty(category)) {
                            NewspaperFilter filter = new NewspaperFilter();
                            // Category names are compared ignoring case against the DAO's category
                            // list; the first match wins and ends the loop.
                            for (Region2 region : PressReaderApplication.instance.getNewspaperDao().getCategories(filter, false)) {
                                if (category.equalsIgnoreCase(region.name) || category.equalsIgnoreCase(region.name)) {
                                    optionalFilter.category = region;
                                    optionalFilter.label = optionalFilter.category.displayName;
                                    break;
                                }
                            }
                        }

                        found = (optionalFilter.category != null);
                        break;
                    case "publication_type":
                        if (!TextUtils.isEmpty(publicationType)) {
                            found = true;

                            // Only "magazines" and "newspapers", in any case, are recognised;
                            // other values leave found false, and an empty value never sets it.
                            if (publicationType.equalsIgnoreCase("magazines")) {
                                optionalFilter.type = Publication.PublicationType.Magazine;
                                optionalFilter.label = PressReaderApplication.instance.getString(R.string.magazines);
                            } else if (publicationType.equalsIgnoreCase("newspapers")) {
                                optionalFilter.type = Publication.PublicationType.Newspaper;
                                optionalFilter.label = PressReaderApplication.instance.getString(R.string.newspapers);
                            } else {
                                found = false;
                            }
                        }
                        break;
                    case "search_text":
                        optionalFilter.title = searchText;
                        found = !TextUtils.isEmpty(optionalFilter.title);
                        break;
                }

                // A criterion is kept only if it resolved and the DAO still returns at least one
                // newspaper with it.
                if (found && !PressReaderApplication.instance.getNewspaperDao().getNewspapers(optionalFilter).isEmpty()) {
                    filters.add(optionalFilter);
                }
            }
        }

        if (filter != null) {
            // All filters derived from strings are dropped; if the explicit filter matches
            // nothing, the list stays empty and the fallbacks in onPostExecute apply.
            filters.clear();
            if (!PressReaderApplication.instance.getNewspaperDao().getNewspapers(filter).isEmpty()) {
                filters.add(filter);
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // Returning here skips the finally block too, so state is not saved and progress is not
        // hidden for a cancelled task or a finishing activity.
        if (isCancelled() || store.isFinishing()) {
            return;
        }

        try {
            if (!filters.isEmpty()) {
                // Filters are applied in build order, so the store receives each narrower filter
                // in turn.
                for (NewspaperFilter filter : filters) {

                    if (!TextUtils.isEmpty(filter.title) && store.searchView != null) {
                        // The query listener is detached while the text is set so that restoring
                        // the query does not trigger a new search, then reattached afterwards.
                        store.searchView.setOnQueryTextListener(null);
                        store.searchView.setQuery(filter.title, false);
                        store.searchView.setIconified(false);
                        store.searchView.clearFocus();
                        store.searchView.setOnQueryTextListener(store.queryListener);
                    }
                    TextUtils.isEmpty(filter.selectedCid);
                    store.onFilterChanged(filter);
                }
            }
            else if (store.isSingleEntry(results)) {
                NewspaperFilter filter = new NewspaperFilter();
                filter.services = store.catalogModel.getServices();
                filter.selected = results.get(0);
                store.onFilterChanged(filter);
            }
            else {
                // Restoring runs only when no filter applied and there is no single result to
                // open.
                if (restoreState) {
                    // Rebuild the stack of detailed lists from the saved filter states
                    String savedState = PressReaderApplication.instance.getSettings().getPreferences().getString("localstore_state", "");
                    // An empty preference leaves LocalStore.savedState as it was; JSON that fails
                    // to parse is replaced by a fresh, empty StoredState.
                    if (!TextUtils.isEmpty(savedState)) {
                        try {
                            LocalStore.savedState = new Gson().fromJson(savedState, LocalStore.StoredState.class);
                        } catch (Exception | NoClassDefFoundError e) {
                            LocalStore.savedState = new LocalStore.StoredState();
                        }
                    }
                    // Each saved state pushes a detailed list and shows it, so the last saved
                    // state ends up as the visible view.
                    for (FilterState state : LocalStore.savedState.states) {
                        if (!TextUtils.isEmpty(state.filter.title) && store.searchView != null) {
                            store.searchView.setOnQueryTextListener(null);
                            store.searchView.setQuery(state.filter.title, false);
                            store.searchView.setOnQueryTextListener(store.queryListener);
                        }
                        LocalStoreDetailedList list = store.createDetailedList(state);
                        store.viewFlipper.addView(list);
                        store.viewFlipper.showNext();
                    }
                    store.refreshTopView();
                }
            }
        } finally {
            // Runs even if applying filters throws; 8 is View.GONE, which hides the progress
            // indicator.
            store.saveState();
            store.setProgressVisibility(8);
        }
    }
}
