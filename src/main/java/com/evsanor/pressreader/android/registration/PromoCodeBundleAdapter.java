/*
 * Fills a promo-code bundle list row with a bundle's plan name, total price, discount and adjusted
 * price. The list passed in goes to ArrayAdapter and is also kept in bundles, and getView reads
 * its entries from bundles. Inflation uses the application context, so rows take the application
 * theme rather than an activity's.
 */
package com.evsanor.pressreader.android.registration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;

import java.util.ArrayList;

public final class PromoCodeBundleAdapter extends ArrayAdapter<PromoOption> {

    private ArrayList<PromoOption> bundles;
    private LayoutInflater inflater;

    public PromoCodeBundleAdapter(ArrayList<PromoOption> bundles) {
        super(PressReaderApplication.instance.getApplicationContext(), R.layout.promo_code_bundle_item, bundles);
        this.bundles = bundles;
        this.inflater = LayoutInflater.from(PressReaderApplication.instance.getApplicationContext());
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when one is offered; the four text views are still looked up
        // on every call.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.promo_code_bundle_item, parent, false);
        }

        TextView bundleTitle = (TextView) convertView.findViewById(R.id.bundle_title);
        TextView bundleTotalPrice = (TextView) convertView.findViewById(R.id.bundle_total_price);
        TextView bundleDiscount = (TextView) convertView.findViewById(R.id.bundle_discount);
        TextView bundleAdjustedPrice = (TextView) convertView.findViewById(R.id.bundle_adjusted_price);

        // A null entry leaves whatever text the reused row already showed.
        PromoOption bundle = this.bundles.get(position);
        if (bundle != null) {
            bundleTitle.setText(bundle.planName);
            bundleTotalPrice.setText(bundle.price);
            bundleDiscount.setText(bundle.discount);
            bundleAdjustedPrice.setText(bundle.adjustedPrice);
        }

        return convertView;
    }
}
