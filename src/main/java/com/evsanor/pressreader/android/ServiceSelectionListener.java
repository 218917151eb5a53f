/*
 * Spinner selection handler that switches the order to another service, reloading the preview and
 * order data only when the selected service differs.
 */
package com.evsanor.pressreader.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;

final class ServiceSelectionListener implements AdapterView.OnItemSelectedListener {
    final ArrayAdapter adapter;
    final NewOrder order;

    ServiceSelectionListener(NewOrder newOrder, ArrayAdapter arrayAdapter) {
        this.order = newOrder;
        this.adapter = arrayAdapter;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // The adapter items are service names; the lookup result is used without a null check, so
        // it must be non-null.
        Service serviceByName = ServiceRepository.getServiceByName((String) this.adapter.getItem(i));
        // Reselecting the current id, including a spinner's initial selection callback, changes
        // nothing.
        if (this.order.orderState.service.id != serviceByName.id) {
            this.order.orderState.service = serviceByName;
            // lastUpdate gets the service id; OrderSaveRunnable later stores it per issue code
            // when it is above 0.
            this.order.lastUpdate = serviceByName.id;
            this.order.loadPreview();
            this.order.loadOrderData();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
