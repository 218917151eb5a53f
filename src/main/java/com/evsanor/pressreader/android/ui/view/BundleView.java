/*
 * Hosts a three-part bundle screen: a bundle list, the items of a bundle and an invoice, each
 * wired back here through its own callback object. Construction shows a loading indicator and
 * starts a load that subscribes on the io scheduler and observes on the main thread. loadBundles
 * fills items once through RecentDateFilter, hands the list to BundleCache and posts a runnable
 * that shows it. showBundle runs a BundleLoadTask on the thread pool that reports to
 * selectionListener, and the load subscription is dropped when the view is detached.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.bundles.BundleLoadTask;
import com.evsanor.pressreader.android.se.bundles.BundleCache;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BundleView extends LinearLayout {

    /**
     * Counts reloads started by retry; it is capped at three and is never reset in this class.
     */
    private int retryCount;

    BundleListView listView;
    BundleItemsView itemsView;
    BundleInvoiceView invoiceView;
    View rootView;
    Handler handler;
    BundleViewListener listener;
    /**
     * Holds the load subscription so onDetachedFromWindow can cancel it; once unsubscribed, a
     * CompositeSubscription unsubscribes anything added later straight away.
     */
    protected rx.subscriptions.CompositeSubscription subscriptions;

    public long timestamp;
    public String bundleName = null;

    /**
     * Created by field initialization, before the constructor body runs, and passed to every
     * BundleLoadTask that showBundle starts.
     */
    private BundleLoadTask.BundleEventListener selectionListener = new BundleStateListener(this);

    protected ArrayList<Bundle2> items;

    public BundleView(Context context) {
        super(context);
        init(context);
    }

    public BundleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        subscriptions.unsubscribe();
    }

    private void init(Context context) {
        subscriptions = new rx.subscriptions.CompositeSubscription();
        LayoutInflater.from(context).inflate(R.layout.bundle_view, this);
        listView = (BundleListView) findViewById(R.id.bundle_list_view);
        itemsView = (BundleItemsView) findViewById(R.id.bundle_items_view);
        invoiceView = (BundleInvoiceView) findViewById(R.id.bundle_invoice_view);
        // Bound to the main looper, so postToHandler runs work on the UI thread whichever thread
        // calls it.
        handler = new Handler(Looper.getMainLooper());
        rootView = findViewById(R.id.root_view);

        listView.setOnBundleSelectedListener(new BundleListSelectListener(this));
        itemsView.setOnBundleItemsListener(new ItemsCallback(this));
        invoiceView.setOnPurchaseConfirmListener(new InvoiceCallback(this));

        // loadCategories looks up children of listView, so it has to run after the view lookups
        // above.
        loadCategories();
    }

    private void loadCategories() {
        listView.findViewById(R.id.bundle_categories_loading).setVisibility(VISIBLE);
        listView.findViewById(R.id.bundle_list).setVisibility(GONE);

        // Subscribing on the io scheduler keeps LoadBundleCall's work off the main thread, while
        // NoOpAction receives results on the main thread.
        subscriptions.add(Observable.create(new LoadBundleCall(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoOpAction(this)));
    }

    public void setBundleViewListener(BundleViewListener listener) {
        this.listener = listener;
    }

    static void postToHandler(BundleView view, Runnable runnable) {
        view.handler.post(runnable);
    }

    // Fills the bundle list once for the current service, then notifies on the main thread
    void loadBundles() {
        // When items is already filled, the lookup is skipped and the existing list is applied and
        // shown again.
        if (items == null) {
            Service service = ServiceRepository.getDefaultService();
            ArrayList<Bundle2> list;
            if (bundleName == null) {
                // With no bundleName, every bundle of the default service is listed; otherwise
                // only the bundles for that product name.
                list = Bundle2.findBundlesByService(service.id);
            } else {
                list = Bundle2.findBundlesByProduct(service.id, bundleName);
            }
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            // A null lookup result is treated as an empty list, which leaves items empty.
            Observable.from(list == null ? new ArrayList<Bundle2>() : list)
                    .filter(new RecentDateFilter(this))
                    .subscribe(new AddBundleAction(this));
        }
        BundleCache.applyBundles(items);
        // Posting to the main looper lets the list be shown on the UI thread whichever thread runs
        // this method.
        new Handler(Looper.getMainLooper()).post(new ShowBundleListRunnable(this));
    }

    final boolean retry() {
        // Allows at most three extra loads; for example, a fourth call finds retryCount at 3 and
        // does nothing. The result is false in every case.
        if (retryCount < 3) {
            ++retryCount;
            loadCategories();
        }
        return false;
    }

    public static interface BundleViewListener {

        public void onLoadStarted();

        public void onBundleLoaded(Bundle2 bundle, List<Publication> publications);

        public void onError();

        public void onClose();

        public void onRefresh();

    }

    final void showBundle(Bundle2 bundle, List<Publication> publications, boolean refresh) {
        // The product key is bundleName when set, otherwise the cid of the first publication, so
        // publications must not be empty while bundleName is null.
        new BundleLoadTask(selectionListener, bundle, publications, bundleName == null ? publications.get(0).cid : bundleName, refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
