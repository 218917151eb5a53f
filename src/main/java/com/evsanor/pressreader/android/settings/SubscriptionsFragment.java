/*
 * Lists the subscriptions of one service and lets the user unsubscribe from them. The service id
 * comes from the "service_id" fragment argument. ListLayoutRecyclerView loads a
 * SubscriptionAdapter through SubscriptionAdapterProvider; its constructor syncs subscriptions
 * from the server, keeps those of that service and sorts them by title. Tapping a row opens a
 * confirmation dialog, and Yes runs UnsubscribeClickListener, UnsubscribeCallback and
 * UnsubscribeTask, which deletes the order and removes the row from the adapter reached through
 * recyclerView.
 */
package com.evsanor.pressreader.android.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.Subscription;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SubscriptionsFragment extends Fragment {
    /**
     * Set in onCreateView and read by UnsubscribeTask to reach the current adapter.
     */
    ListLayoutRecyclerView recyclerView;

    static void showUnsubscribeDialog(SubscriptionsFragment fragment, Subscription subscription) {
        // Shows nothing when the activity is finishing or no subscription is given.
        if ((fragment.getActivity() == null || !fragment.getActivity().isFinishing()) && subscription != null) {
            // Yes starts the unsubscribe flow; No only dismisses the dialog.
            new android.support.v7.app.AlertDialog.Builder(fragment.getActivity()).setTitle(subscription.title).setMessage(R.string.btn_unsubscribe).setPositiveButton(R.string.btn_yes, new UnsubscribeClickListener(fragment, subscription)).setNegativeButton(R.string.btn_no, new CancelClickListener(fragment)).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new ListLayoutRecyclerView(getActivity(), null);
        // The empty-list hint is the title and its summary on two lines.
        recyclerView.setEmptyHint(String.format("%s\n%s", new Object[]{getString(R.string.subscriptions_no_subscriptions_title), getString(R.string.subscriptions_no_subscriptions_title_summary)}));
        recyclerView.loadAdapterAsync(new SubscriptionAdapterProvider(this));
        return recyclerView;
    }


    final class SubscriptionAdapter extends RecyclerView.Adapter {
        List<Subscription> subscriptions = new ArrayList();

        @Override
        public final int getItemCount() {
            return this.subscriptions.size();
        }

        public SubscriptionAdapter() {
            // Bundle.getLong gives 0 when the key is absent.
            Service service = ServiceRepository.getServiceById(Long.valueOf(SubscriptionsFragment.this.getArguments().getLong("service_id")));
            // An unknown service leaves the list empty.
            if (service != null) {
                for (Subscription subscription : Subscription.syncFromServer()) {
                    // A subscription belongs to the service when its serviceName equals the
                    // service key.
                    if (service.key.equals(subscription.serviceName)) {
                        this.subscriptions.add(subscription);
                    }
                }
            }
            // Sorting makes the rows appear by title; UnsubscribeTask later removes rows by their
            // index in this list.
            Collections.sort(this.subscriptions, new SubscriptionComparator(this, SubscriptionsFragment.this));
        }

        @Override
        public final void  onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SubscriptionViewHolder viewHolder = (SubscriptionViewHolder) holder;
            Subscription subscription = (Subscription) this.subscriptions.get(position);
            viewHolder.titleView.setText(subscription.title);
            // The summary is the language, a dot and the country, as in "en ⋅ CA" for language
            // "en" and country "CA".
            viewHolder.summaryView.setText(subscription.language + " ⋅ " + subscription.country);
            viewHolder.itemView.setOnClickListener(new SubscriptionClickListener(this, subscription, position));
        }

        @Override
        public final RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the preference layout; inflating with a null parent drops the layout
            // params of the XML root.
            return new SubscriptionViewHolder(LayoutInflater.from(SubscriptionsFragment.this.getActivity()).inflate(R.layout.preference, null));
        }

        // The fragment this adapter belongs to, used by the item click listener
        SubscriptionsFragment getFragment() {
            return SubscriptionsFragment.this;
        }
    }
    
    /**
     * Caches the title and summary views of the preference row layout.
     */
    private static final class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView summaryView;

        public SubscriptionViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.pref_title);
            this.summaryView = (TextView) view.findViewById(R.id.pref_summary);
        }
    }
}
