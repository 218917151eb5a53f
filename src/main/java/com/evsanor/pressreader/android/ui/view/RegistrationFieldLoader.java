/*
 * Rx source that fetches the registration config for the default service and merges it into the
 * fragment's field map. A non-empty loaded default overwrites the current field's default. A
 * required field that another field depends on inherits the loaded default when its own default is
 * empty. It emits no items and only signals completion, which RegistrationViewUpdater handles on
 * the main thread.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.registration.RegistrationField;

import rx.Observable;
import rx.Subscriber;

final class RegistrationFieldLoader implements Observable.OnSubscribe {

  final RegistrationFragment fragment;

  RegistrationFieldLoader(RegistrationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void call(Object value) {
    Subscriber subscriber = (Subscriber)value;
    // Replaces fieldViews with the server copy; RegistrationProcessClickListener later compares
    // edited values against these to find changes.
    this.fragment.fieldViews = ServiceApi.getRegistrationConfig(ServiceRepository.getDefaultService());

    for(int index = 0; index < this.fragment.fieldViews.size(); ++index) {
      RegistrationField loadedField = this.fragment.fieldViews.valueAt(index);
      RegistrationField field = this.fragment.fieldViewMap.get(loadedField.viewId);
      if(field != null && !IntParser.isEmpty(loadedField.defaultValue)) {
        field.defaultValue = loadedField.defaultValue;
      }

      int dependsOnId = loadedField.dependsOnId;
      // Any id other than -1 must be present in fieldViewMap, since the result is dereferenced
      // without a null check.
      if(dependsOnId != -1) {
        RegistrationField dependentField = this.fragment.fieldViewMap.get(dependsOnId);
        if(dependentField.required && IntParser.isEmpty(dependentField.defaultValue)) {
          dependentField.defaultValue = loadedField.defaultValue;
          System.out.println(":::::::::  " + dependentField.xmlId + "   <<<<  " + dependentField.defaultValue);
        }
      }
    }

    subscriber.onCompleted();
  }
}
