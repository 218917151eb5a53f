/*
 * Observer of RegistrationFieldLoader that finishes setting up the update screen on the main
 * thread. On completion, mode 0 hides the email, password, confirmation and agreement views. Other
 * modes jump to the page for that mode and load plans when the plan list is showing. The summary
 * is then refreshed and progress hidden, while a failure hides progress and shows a network error.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;

import com.evsanor.pressreader.android.R;

import rx.Observer;

final class RegistrationViewUpdater implements Observer {

  final RegistrationFragment fragment;

  RegistrationViewUpdater(RegistrationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onNext(Object value) {
  }

  @Override
  public final void onCompleted() {
    if(this.fragment.mode == 0) {
      View emailView = this.fragment.rootView.findViewById(R.id.user_email);
      View emailLabel = this.fragment.rootView.findViewById(R.id.user_email_label);
      View passwordView = this.fragment.rootView.findViewById(R.id.user_pwd);
      View passwordLabel = this.fragment.rootView.findViewById(R.id.user_pwd_label);
      View confirmPasswordView = this.fragment.rootView.findViewById(R.id.user_confrim_pwd);
      View confirmPasswordLabel = this.fragment.rootView.findViewById(R.id.user_confrim_pwd_label);
      View agreeText = this.fragment.rootView.findViewById(R.id.user_agree_text);
      // Each of these views may be missing from the layout, which is why each is checked for null
      // separately.
      if(emailView != null) {
        emailView.setVisibility(View.GONE);
      }

      if(emailLabel != null) {
        emailLabel.setVisibility(View.GONE);
      }

      if(passwordView != null) {
        passwordView.setVisibility(View.GONE);
      }

      if(passwordLabel != null) {
        passwordLabel.setVisibility(View.GONE);
      }

      if(confirmPasswordView != null) {
        confirmPasswordView.setVisibility(View.GONE);
      }

      if(confirmPasswordLabel != null) {
        confirmPasswordLabel.setVisibility(View.GONE);
      }

      if(agreeText != null) {
        agreeText.setVisibility(View.GONE);
      }
    } else {
      this.fragment.advanceToActiveStep();
      // Plans load only when the page reached holds the plan list view.
      if(this.fragment.hasPlanListView()) {
        this.fragment.loadPlansIfNeeded();
      }
    }

    // Runs in every mode, after any page move.
    this.fragment.refreshSummary();
    this.fragment.hideProgress();
  }

  @Override
  public final void onError(Throwable e) {
    this.fragment.hideProgress();
    this.fragment.showError(this.fragment.getString(R.string.error_network_error));
  }
}
