/*
 * Walks the whole sign-up flow against StubServer: form checks, promo codes, plan choice, card
 * entry, summary and account creation. It then pays for a second plan through PaymentConfirmation,
 * using billing data built from the same form. The screen and pages fields hold the activity and
 * its ViewFlipper for the helpers, so they must be set before next, field or text is called.
 * Server answers arrive asynchronously, so each step waits on dialogTexts or adapter contents
 * before asserting.
 */
package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.order.OrderHarness;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;
import com.evsanor.pressreader.android.registration.SubscriptionPlan;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;
import com.evsanor.pressreader.android.view.RegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Signing up on the registration screen the app opens (field checks, promo codes, plan, card, summary), then paying for a plan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest {
    private Activity screen;
    /**
     * The flipper's displayed child is the current registration page. text reads only from that
     * page.
     */
    private ViewFlipper pages;

    @Test
    public void signUpGoesThroughPlansAndSummaryToTheAccount() throws Exception {
        // Starts the app until LocalStore is reached, so services and config are loaded before the
        // registration screen opens.
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        screen = StartHarness.open(PressReaderApplication.instance.getIntentFactory().createAccountIntent());
        pages = screen.findViewById(R.id.registration_switcher);

        // Empty, then mismatched: the field errors, and the first page stays.
        next();
        assertEquals(screen.getString(R.string.error_invalid_email), String.valueOf(field(R.id.user_email).getError()));
        field(R.id.user_email).setText("new.reader@example.com");
        field(R.id.user_pwd).setText("secret1");
        field(R.id.user_confrim_pwd).setText("secret2");
        next();
        assertEquals(screen.getString(R.string.error_passwords_not_match), String.valueOf(field(R.id.user_confrim_pwd).getError()));
        // Child 0 shows the flipper never advanced while a field check was failing.
        assertEquals(0, pages.getDisplayedChild());

        // A promo code the server doesn't know is refused; one it knows goes on to its plans.
        field(R.id.user_confrim_pwd).setText("secret1");
        field(R.id.user_promo).setText("NOSUCHCODE");
        next();
        // The promo code is checked by the server, so the error dialog appears later. The test
        // waits for its text before asserting.
        StartHarness.idleUntil(() -> dialogTexts().contains(screen.getString(R.string.error_wrong_promo_code)), 30_000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(screen.getString(R.string.error_wrong_promo_code)));
        // Dismissing the dialog keeps later dialogTexts calls from reading this stale one.
        OrderHarness.shownDialog().dismiss();
        field(R.id.user_promo).setText("welcome");
        next();
        ListView plans = screen.findViewById(R.id.reg_plan_list_view);
        // At least three plans are needed because index 2 is used later for the payment
        // confirmation.
        StartHarness.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() >= 3, 30_000);
        StartHarness.show(screen);
        assertTrue(StartHarness.texts(plans).toString(), StartHarness.texts(plans).toString().contains("Monthly"));

        // The plan, then the card (the stand-in's card types), then the summary.
        plans.performItemClick(null, 1, 1);
        next();
        Spinner cardTypes = screen.findViewById(R.id.payment_credit_card_type);
        // Card types come from the server, so the spinner fills asynchronously. Its first entry
        // must be Visa.
        StartHarness.idleUntil(() -> cardTypes.getCount() > 0, 30_000);
        assertEquals("Visa", cardTypes.getItemAtPosition(0));
        field(R.id.payment_credit_card_number).setText("4111111111111111");
        field(R.id.payment_credit_card_holder).setText("New Reader");
        field(R.id.payment_credit_card_street).setText("1 Main Street");
        field(R.id.payment_credit_card_city).setText("Toronto");
        field(R.id.payment_credit_card_zip).setText("M5V 1A1");
        ((Spinner) screen.findViewById(R.id.payment_credit_card_expire_year)).setSelection(1);
        next();
        StartHarness.show(screen);
        assertEquals("new.reader@example.com", text(R.id.summary_user_email));
        // Checks that the amount in the summary is the price of the plan picked at position 1.
        assertTrue(text(R.id.summary_payment_amount), text(R.id.summary_payment_amount).contains("$5.00"));
        // The summary is expected to show the full card number as it was typed.
        assertEquals("4111111111111111", text(R.id.summary_payment_credit_card_number));

        // The server registers the account (with the plan and card) and the app signs in to it.
        screen.findViewById(R.id.registration_process_button).performClick();
        // Registration makes a server round trip, so up to 60 seconds are allowed for the
        // account-created dialog.
        StartHarness.idleUntil(() -> dialogTexts().contains(screen.getString(R.string.account_created)), 60_000);
        StartHarness.show(screen);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(screen.getString(R.string.account_created)));
        // The screen must stay open while its dialog is up.
        assertFalse("registration closed under its dialog", screen.isFinishing());
        OrderHarness.shownDialog().dismiss();

        // Paying: the Yearly plan on PaymentConfirmation, with the card on file. The summary shows the card as the
        // registration's does, without its security code; the server takes the plan; Subscribe opens the bundles.
        RegistrationViewAnalyser.BillingInfoUiData billing = RegistrationViewAnalyser.buildBillingInfo(
                ((RegistrationFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container)).fieldViewMap);
        billing.values.put(R.id.payment_credit_cvv, "737");
        billing.values.put(R.id.user_email_promo, "false");
        Activity confirmation = StartHarness.open(IntentFactory.paymentConfirmationIntent(
                (SubscriptionPlan) plans.getAdapter().getItem(2), billing, ServiceRepository.getDefaultService()));
        String summary = ((TextView) confirmation.findViewById(R.id.billing_data)).getText().toString();
        // Values from the card form must appear, while the code "737" and the flag value "false"
        // must not.
        assertTrue(summary, summary.contains("Visa") && summary.contains("January") && summary.contains("Toronto") && !summary.contains("737") && !summary.contains("false"));
        confirmation.findViewById(R.id.dialog_confirm).performClick();
        // The confirm click sends the plan to the server. A dialog with the subscribe label
        // signals that the answer has arrived.
        StartHarness.idleUntil(() -> dialogTexts().contains(screen.getString(R.string.btn_subscribe)), 30_000);
        StartHarness.show(confirmation);
        ((android.app.AlertDialog) OrderHarness.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        StartHarness.idleUntil(() -> (next[0] = shadowOf(confirmation).getNextStartedActivity()) != null, 30_000);
        Activity bundles = StartHarness.open(next[0]);
        // Waits for one bundle name from the server, then checks that another is listed too.
        StartHarness.idleUntil(() -> StartHarness.texts(bundles.getWindow().getDecorView()).toString().contains("Business pack"), 30_000);
        StartHarness.show(bundles);
        assertTrue(StartHarness.texts(bundles.getWindow().getDecorView()).toString().contains("Paid papers"));
        // The plan taken without a payment gives no issue: a paid title's issue stays out of the library.
        ServiceApi.getIssues("hrbt", OrderHarness.today(), false, ServiceRepository.getDefaultService(), null);
        PressReaderApplication.instance.getLibrary().syncMessages(ServiceRepository.getDefaultService());
        assertNull(PressReaderApplication.instance.getLibrary().findItem("hrbt", OrderHarness.today()));
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    private void next() {
        screen.findViewById(R.id.registration_next_button).performClick();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /**
     * Looks up the id only inside the current page, so a view with the same id on another page is
     * never matched.
     */
    private String text(int id) {
        return ((TextView) pages.getCurrentView().findViewById(id)).getText().toString();
    }

    /**
     * Returns the texts of the dialog on screen, or an empty list when none is showing. Waits can
     * therefore poll this before any dialog exists.
     */
    private static List<String> dialogTexts() {
        Dialog dialog = OrderHarness.shownDialog();
        return dialog == null ? java.util.Collections.<String>emptyList() : StartHarness.texts(dialog.getWindow().getDecorView());
    }
}
