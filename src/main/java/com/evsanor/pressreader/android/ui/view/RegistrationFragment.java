/*
 * Multi-page registration and account-update screen built on the switcher and field map inherited
 * from the base fragment. onCreateView attaches helper listeners to the bundle view, the process
 * button and the plan list. In update mode it also loads server field values off the main thread,
 * and RegistrationViewUpdater then positions the pages. Page moves skip pages that don't apply,
 * then lazily load card types and plans and mark optional fields. The mode, backStack,
 * selectedPlan and field maps are shared state that the helper classes in this package read and
 * change.
 */
package com.evsanor.pressreader.android.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceAuthTask;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.registration.SubscriptionPlanAdapter2;
import com.evsanor.pressreader.android.registration.RegistrationField;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.se.GApp;
import com.evsanor.pressreader.android.se.adapter.SubscriptionPlanAdapter;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RegistrationFragment extends com.evsanor.pressreader.android.view.RegistrationFragment
{

  /**
   * Null when the inflated layout has no reg_bundle_list view.
   */
  BundleView bundleView;
  /**
   * Set only by createPlanAdapter; setSelectedPlan needs it to be non-null.
   */
  private SubscriptionPlanAdapter planAdapter;
  /**
   * Modes to return to after a successful update: RegistrationSubmitTask pushes onto it and pops
   * from it, and finishes the activity when it is empty.
   */
  Deque<Integer> backStack = new LinkedList();
  Bundle2 selectedBundle;
  List<Publication> bundleItems;
  /**
   * These three fields may be null when the layout lacks the view; SubscriptionPlanClickListener
   * toggles their visibility.
   */
  EditText promoField;
  EditText subscriberPhoneField;
  EditText subscriberIdField;
  /**
   * Null or empty makes loadCreditCardTypes fetch the types again.
   */
  List<String> creditCardTypes;

  // Moves the switcher forward to the page that matches the current mode and hides the paging buttons.
  final void advanceToActiveStep() {
    // showNext runs at most once per child. If neither target page is found, for example because
    // mode is 0, it runs once for each child and refreshSummary is never called.
    for(int index = 0; index < this.switcher.getChildCount(); ++index) {
      if(this.hasViewWithId(getPlanListViewId()) && this.mode == 2 || this.isCreditCardPage() && this.mode == 1) {
        this.refreshSummary();
        break;
      }
      this.switcher.showNext();
    }

    this.rootView.findViewById(R.id.registration_previous_button).setVisibility(View.INVISIBLE);
    this.rootView.findViewById(R.id.registration_next_button).setVisibility(View.INVISIBLE);
  }

  final boolean hasPlanListView() {
    return this.hasViewWithId(getPlanListViewId());
  }

  @Override
  public final SubscriptionPlanAdapter2 createPlanAdapter(Activity activity) {
    // Plans are sorted before wrapping, and the adapter is kept so that setSelectedPlan can update
    // its selection.
    this.planAdapter = new SubscriptionPlanAdapter(activity, SubscriptionPlan.sortPlans(this.plans));
    return this.planAdapter;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The id is resolved by name at runtime, so a package or layout without it yields null and the
    // bundle listener is skipped.
    this.bundleView = (BundleView)view.findViewById(this.getResources().getIdentifier("reg_bundle_list", "id", this.getActivity().getPackageName()));
    if(this.bundleView != null) {
      this.bundleView.setBundleViewListener(new BundlePurchaseListener(this));
    }

    // The field config is fetched on the thread pool and applied on the main thread; progress
    // stays visible until RegistrationViewUpdater hides it.
    if(this.updateMode) {
      this.showProgress();
      Observable.create(new RegistrationFieldLoader(this)).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).observeOn(AndroidSchedulers.mainThread()).subscribe(new RegistrationViewUpdater(this));
    }

    this.rootView.findViewById(R.id.registration_process_button).setOnClickListener(new RegistrationProcessClickListener(this));
    // May be null when the layout holds no plan list, in which case no click listener is attached.
    ListView planList = (ListView)this.rootView.findViewById(getPlanListViewId());
    this.promoField = (EditText)this.rootView.findViewById(R.id.user_promo);
    this.subscriberIdField = (EditText)this.rootView.findViewById(R.id.print_subscriber_id);
    this.subscriberPhoneField = (EditText)this.rootView.findViewById(R.id.print_subscriber_phone);
    if(planList != null) {
      planList.setOnItemClickListener(new SubscriptionPlanClickListener(this));
    }

    return view;
  }

  @Override
  public final void onCreateHook() {
    // The layout must be chosen before inflate. Tablets without bundles get a 40 dp margin
    // converted to pixels, for example 80 px at density 2.0, and the cast requires the stub to sit
    // in a FrameLayout.
    ViewStub stub = (ViewStub)this.rootView.findViewById(R.id.subscriptions);
    boolean bundlesSupported = ((AppSettings) GApp.instance.getConfig()).bundlesSupported;
    stub.setLayoutResource(bundlesSupported?R.layout.registration_bundle_view: R.layout.registration_subscription_list);
    if (!bundlesSupported && ScreenUtils.isTablet()) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)stub.getLayoutParams();
      int margin = (int)(40.0F * ScreenUtils.density);
      layoutParams.topMargin = margin;
      layoutParams.leftMargin = margin;
      layoutParams.bottomMargin = margin;
      layoutParams.rightMargin = margin;
      stub.setLayoutParams(layoutParams);
    }

    stub.inflate();
  }

  protected final void setSelectedPlan(int position) {
    this.planAdapter.selectedPosition = position;
    // Makes the list redraw its rows with the new selectedPosition.
    this.planAdapter.notifyDataSetChanged();
  }

  @Override
  public final String getAgreementText() {
    // Swaps the two fixed default links in the agreement text for the terms-of-use and
    // privacy-policy URLs from resources; text without those exact links comes back unchanged.
    return this.getString(R.string.registration_agree_text).replace("http://www.portal.example/portal/Content/terms_use.html", this.getString(R.string.terms_of_use_url)).replace("http://www.portal.example/portal/Content/priv_policy.html", this.getString(R.string.privacy_policy_url));
  }

  @Override
  public final void setupViews() {
    // Runs after the base setup; card types are fetched only if the card type view is on the
    // current page.
    super.setupViews();
    this.viewAnalyser.populateCountrySpinner(this.getActivity(), this.rootView, R.id.payment_credit_card_country);
    this.loadCreditCardTypes();
    this.markOptionalFields();
  }

  @Override
  public final void showNextPage() {
    // Keeps advancing while hideKeyboard is true, so credit card pages that a free plan does not
    // need are passed over.
    do{
      super.showNextPage();
    }while(this.hideKeyboard());

    // In update mode the bundle page is skipped as well, and the summary is refreshed on the page
    // landed on.
    if(this.updateMode && this.switcher.getCurrentView() instanceof BundleView) {
      this.switcher.showNext();
      this.updateNavigation();
      this.refreshSummary();
    }

    // Card types and plans are loaded on demand for whichever page is now shown.
    this.loadCreditCardTypes();
    if(this.hasViewWithId(getPlanListViewId())) {
      this.loadPlansIfNeeded();
    }

    this.markOptionalFields();
  }

  @Override
  public final void showPreviousPage() {
    super.showPreviousPage();
    if(this.updateMode && this.switcher.getCurrentView() instanceof BundleView) {
      this.switcher.showPrevious();
      this.updateNavigation();
    }

    if(this.hideKeyboard()) {
      // Recurses to step back past a card page that a free plan skips; updateNavigation runs again
      // after the recursion returns.
      this.showPreviousPage();
      this.updateNavigation();
    }

    if(this.selectedPlan != null) {
      this.rootView.findViewById(R.id.registration_next_button).setVisibility(View.VISIBLE);
    }

  }

  // True on the credit card page when the selected plan needs no payment details.
  private boolean hideKeyboard() {
    // For a free plan whose additionalIssuePrice parses above 0, for example 1.99, the result is
    // false, so the card page is still shown.
    return this.isCreditCardPage() && this.selectedPlan != null && this.selectedPlan.isFree() && !(this.selectedPlan.isFree() && SubscriptionPlan.parsePrice(this.selectedPlan.additionalIssuePrice) > 0.0D);
  }

  @Override
  public final boolean isPlanListPage() {
    // The bundle view counts as a plan list page too.
    return this.hasViewWithId(getPlanListViewId()) || this.switcher.getCurrentView() instanceof BundleView;
  }

  // Appends the "optional" marker to hints and labels of fields that are not required.
  private void markOptionalFields() {
    // Assumes the current page is a ViewGroup whose first child holds the fields, and returns at
    // once when that child is missing.
    ViewGroup container = (ViewGroup)((ViewGroup)this.switcher.getCurrentView()).getChildAt(0);
    if(container != null) {
      String optionalText = GApp.instance.getResources().getString(R.string.optional);
      int index = 0;

      while(true) {
        if(index >= container.getChildCount()) {
          return;
        }

        View child = container.getChildAt(index);
        // Labels are not keyed in fieldViewMap, so a TextView whose resource name ends in _label
        // is matched to the field whose id has that name without the suffix.
        RegistrationField field = this.fieldViewMap.get(child.getId());
        if(field == null && child instanceof TextView) {
          try {
            // Throws NotFoundException for a view with no resource id; it is caught below and the
            // child is skipped.
            String resourceName = child.getResources().getResourceName(child.getId());
            if(resourceName.endsWith("_label")) {
              int labelIndex = resourceName.indexOf("_label");
              resourceName = resourceName.substring(0, labelIndex);
              field = this.fieldViewMap.get(IntParser.getResourceId("id", resourceName));
            }
          } catch (Resources.NotFoundException e) {
            e.printStackTrace();
          }
        }

        if(field != null && !field.required) {
          if (child instanceof EditText) {
            EditText editText = (EditText)child;
            boolean marked = false;
            // The case-insensitive suffix check stops the marker from being appended twice, since
            // this runs on every page change.
            String hint = editText.getHint().toString().toLowerCase();
            String suffix = optionalText.toLowerCase();
            if (hint.endsWith(suffix)) {
              marked = true;
            }

            if (!marked) {
              editText.setHint(editText.getHint() + " " + optionalText);
            }
          } else if (child instanceof TextView) {
            TextView textView = (TextView)child;
            boolean marked = false;
            String text = textView.getText().toString().toLowerCase();
            String suffix = optionalText.toLowerCase();
            if (text.endsWith(suffix)) {
              marked = true;
            }

            if (!marked) {
              textView.setText(textView.getText() + " " + optionalText);
            }
          }
        }

        ++index;
      }
    }

  }

  private void loadCreditCardTypes() {
    // Fetches only when the card type view is on the current page and no types are cached; an
    // empty list triggers another fetch.
    if(this.hasViewWithId(R.id.payment_credit_card_type) && (this.creditCardTypes == null || this.creditCardTypes.size() == 0)) {
      this.showProgress();
      // The session call runs on the thread pool, and PaymentCardTypeSetup handles the result on
      // the main thread.
      Observable.create(new LoadSessionCall(this)).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).observeOn(AndroidSchedulers.mainThread()).subscribe(new PaymentCardTypeSetup(this));
    }

  }

  @Override
  public final void refreshSummary() {
    super.refreshSummary();
    // Only for new registrations: empty fields on the current page are prefilled from the default
    // of the field they depend on.
    if(!this.updateMode) {
      for(int index = 0; index < this.fieldViewMap.size(); ++index) {
        int viewId = this.fieldViewMap.keyAt(index);
        View view = this.switcher.getCurrentView().findViewById(viewId);
        if(view != null) {
          int dependsOnId = this.fieldViewMap.get(viewId).dependsOnId;
          // A dependsOnId of 0 is skipped; any other id must be present in fieldViewMap.
          if(dependsOnId != 0) {
            String defaultValue = this.fieldViewMap.get(dependsOnId).defaultValue;
            if(view instanceof EditText) {
              EditText editText = (EditText)view;
              // Input the user has already typed is never overwritten.
              if(editText.getText().toString().isEmpty()) {
                editText.setText(defaultValue);
              }
            } else if(view instanceof Spinner && viewId == R.id.payment_credit_card_country) {
              this.selectCountry(R.id.payment_credit_card_country, defaultValue);
            }
          }
        }
      }
    }

  }

  @Override
  public final void startRegistration(boolean success) {
    Activity activity = this.getActivity();
    // Posts DeferredFinish to the UI thread, or runs it at once if already there, so this can be
    // called from a worker thread.
    activity.runOnUiThread(new DeferredFinish(this, success, activity));
  }

  /**
   * Cancelling dismisses the dialog and runs action through AccountCreatedCancelListener; the OK
   * button passes the same action to DismissAndRun.
   */
  protected final void showAccountCreatedDialog(Runnable action) {
    (new AlertDialog.Builder(this.getActivity())).setMessage(GApp.instance.getString(R.string.account_created)).setCancelable(true).setOnCancelListener(new AccountCreatedCancelListener(this, action)).setPositiveButton(this.getString(R.string.btn_ok), new DismissAndRun(this, action)).show();
  }

  @Override
  public final String getLocalizedString(int resId) {
    // Replaces the fixed placeholder name in the string with the smart_edition_name resource.
    return this.getString(resId).replace("NewsPortal.example", this.getString(R.string.smart_edition_name));
  }

  @Override
  public final void showPlanList() {
    super.showPlanList();
    // Once the base class shows the list, the user's current subscription is preselected; in mode
    // 2 both paging buttons are then hidden.
    this.selectCurrentPlan();
    if(this.mode == 2) {
      this.rootView.findViewById(R.id.registration_previous_button).setVisibility(View.INVISIBLE);
      this.rootView.findViewById(R.id.registration_next_button).setVisibility(View.INVISIBLE);
    }
  }

  final void selectCurrentPlan() {
    // Selects the first plan whose productId equals subscriptionPlanId and shows the next button.
    // Nothing changes when no plan matches, for example when subscriptionPlanId is null.
    for(int index = 0; index < this.plans.size(); ++index) {
      if(this.plans.get(index).productId.equals(this.subscriptionPlanId)) {
        this.setSelectedPlan(index);
        this.rootView.findViewById(R.id.registration_next_button).setVisibility(View.VISIBLE);
        break;
      }
    }

  }

  @Override
  public final void signIn(ServiceAuthTask task, String email, String password) {
    Service service = ServiceRepository.getDefaultService();
    // Passes the device model and the default service's key along with the credentials.
    task.activateService(email, password, GApp.instance.deviceInfo.model, service.key);
  }

}
