/*
 * Item click handler for the plan list. It stores the tapped plan on the fragment, then shows
 * either the promo field or the print subscriber fields depending on whether the plan is featured.
 * It also marks the row selected and, outside mode 2, shows the next button.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;

final class SubscriptionPlanClickListener implements AdapterView.OnItemClickListener {

  final RegistrationFragment fragment;

  SubscriptionPlanClickListener(RegistrationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.fragment.selectedPlan = (SubscriptionPlan)parent.getAdapter().getItem(position);
    // A null item clears selectedPlan and changes nothing else.
    if(this.fragment.selectedPlan != null) {
      if(this.fragment.promoField != null) {
        // Featured plans hide the promo field and show the subscriber id field; other plans do the
        // opposite.
        this.fragment.promoField.setVisibility((this.fragment.selectedPlan.featured?View.GONE: View.VISIBLE));
      }

      if(this.fragment.subscriberIdField != null) {
        this.fragment.subscriberIdField.setVisibility((!this.fragment.selectedPlan.featured?View.GONE: View.VISIBLE));
      }

      if(this.fragment.subscriberPhoneField != null) {
        Service service = ServiceRepository.getDefaultService();
        boolean flagged = service.flagged;
        String tag = service.tag;
        // The phone field shows only for a featured plan when the default service is flagged; its
        // hint is the service tag, or a default string when the tag is empty.
        this.fragment.subscriberPhoneField.setVisibility((flagged && this.fragment.selectedPlan.featured?View.VISIBLE: View.GONE));
        this.fragment.subscriberPhoneField.setHint((IntParser.isEmpty(tag)?this.fragment.getString(R.string.print_subscriber_phone_hint):tag));
      }

      this.fragment.setSelectedPlan(position);
      // In mode 2 the paging buttons stay hidden, as showPlanList left them.
      if(this.fragment.mode != 2) {
        this.fragment.rootView.findViewById(R.id.registration_next_button).setVisibility(View.VISIBLE);
      }
    }

  }
}
