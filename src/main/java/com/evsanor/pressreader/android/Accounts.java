/*
 * Runs the account screen by swapping fragments in one container. On a fresh start it shows
 * AccountListFragment. Picking a service replaces the list with an AccountLoader page, built from
 * the service id alone. rootScreen records which of the two is shown, and it is saved so that
 * back-stack handling stays right after recreation. An AccountLoader first draws its rows from
 * what is already known, then fetches the status in the background and rebuilds the rows once the
 * fetch ends. A reset confirmed through the dialogs ends in onAccountSynced, which returns to the
 * list or leaves the screen when no service remains.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.AccessInfo;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.view.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts screen: the list of the user's services (AccountListFragment) and, for one service,
 * its account page (AccountLoader): profile photo, subscription status, subscriptions, opt-out,
 * hotzone and refresh; an account can be reset (deactivated) from here.
 */
public class Accounts extends NavigationActivity {
    /** The service the screen works on. */
    Service service;
    /** The account page shown. */
    AccountLoader accountsView;
    /** True while the service list is shown. */
    protected boolean rootScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account);
        setContentView(R.layout.accounts);
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them itself, so only rootScreen needs reading back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.accounts_title, createAccountsTitleProvider()).commit();
            loadAccounts();
        } else {
            // A missing key counts as the list being shown.
            rootScreen = savedInstanceState.getBoolean("root_screen", true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would forget whether the next selectService call must
        // push a back-stack entry.
        outState.putBoolean("root_screen", rootScreen);
    }

    protected AccountLoader createAccountsFragment(Service service) {
        // Only the id goes into the arguments. AccountLoader.onCreate looks the service up again,
        // so the page can be rebuilt after the process or activity is recreated.
        AccountLoader loader = new AccountLoader();
        Bundle args = new Bundle();
        args.putLong("service_id", service.id);
        loader.setArguments(args);
        return loader;
    }

    protected TitleProvider createAccountsTitleProvider() {
        return new TitleProvider();
    }

    /** Shows the user's services to pick from. */
    protected void loadAccounts() {
        // Replacing the container without a back-stack entry makes the list the base screen;
        // accountsView is cleared because no account page is shown any more.
        rootScreen = true;
        accountsView = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AccountListFragment()).commit();
    }

    /** No account is left to show. */
    protected void finishAccounts() {
        // finish() follows so that back from the main screen does not return to an empty account
        // list.
        startActivity(IntentFactory.createMainIntent());
        finish();
    }

    /** The list picks one service when it holds only one, unless the screen was opened to update it. */
    protected final boolean isAutoSelect() {
        // The extra defaults to false, so a plain start auto-selects and only an explicit true
        // turns it off.
        return !getIntent().getBooleanExtra("extra_open_update_mode", false);
    }

    protected final void selectService(Service service) {
        this.service = service;
        accountsView = createAccountsFragment(service);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, accountsView);
        // Only the step from the list is pushed. Switching services while a page is shown
        // (onServiceChanged) replaces the page without a new entry, so after list → A → B one back
        // press returns to the list.
        if (rootScreen) {
            transaction.addToBackStack(null);
        }
        rootScreen = false;
        transaction.commit();
    }

    final void onServiceChanged(Service service) {
        selectService(service);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super pops the page when the stack has an entry; a stack that is empty afterwards means
        // the list is shown again.
        rootScreen = getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    static void addAccount(Accounts accounts, Service service) {
        // The service argument is not used; the same authorization intent opens for every caller.
        accounts.startActivity(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null));
    }

    /** Asks before resetting the activation of the account's service. */
    static void onAccountSelected(Accounts accounts, Service account) {
        // The dialog's listeners receive only the activity, so the chosen service is left on
        // accounts.service before the dialog shows.
        accounts.service = account;
        new AlertDialog.Builder(accounts)
                .setTitle(R.string.reset_activation)
                .setMessage(R.string.error_please_reset_activation)
                .setPositiveButton(R.string.btn_ok, new PasswordRecoveryConfirmListener(accounts))
                .setNegativeButton(R.string.btn_cancel, new AccountsDialogClickListener(accounts))
                .show();
    }

    /** The account was reset: back to the list, or away when none is left. */
    final void onAccountSynced() {
        // With no service left there is no list to return to, so the screen hands over to the main
        // screen.
        if (ServiceRepository.getAllServices().isEmpty()) {
            finishAccounts();
        } else {
            // The account page is popped first, then the list is replaced afresh; loadAccounts
            // also sets rootScreen back to true.
            getSupportFragmentManager().popBackStack();
            loadAccounts();
        }
    }

    final void updateAccountInfo() {
        // Posting to the UI thread lets this be called from a worker thread.
        runOnUiThread(new AccountsRefreshRunnable(this));
    }

    /** The header above the accounts. */
    public static class TitleProvider extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The header is built in code; subclasses change its text or hide it through the two
            // methods below, and GONE makes it take no space.
            TextView title = new TextView(getActivity());
            int padding = getResources().getDimensionPixelOffset(R.dimen.default_padding);
            title.setPadding(padding, padding, padding, padding);
            title.setText(getAccountTitle());
            title.setVisibility(shouldShowTitle() ? View.VISIBLE : View.GONE);
            return title;
        }

        protected String getAccountTitle() {
            return getString(R.string.pressreader_account);
        }

        protected boolean shouldShowTitle() {
            return true;
        }
    }

    /** The user's services, plus rows to add an account and to create one. */
    public static class AccountListFragment extends Fragment {
        /**
         * -1 means no row is checked yet.
         */
        int selectedAccount = -1;
        private final List<MenuItem2> items = new ArrayList<>();
        private ListView list;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            list = new ListView(getActivity());
            // onCreateView runs again whenever the view is rebuilt, for example on return from the
            // back stack, while this list field survives; without the clear, every row would be
            // added twice.
            items.clear();
            List<Service> services = ServiceRepository.getAllServices();
            for (Service service : services) {
                // Service rows come first, each with a listener bound to its own service. With n
                // services, sign-in is at position n and sign-up at n + 1.
                items.add(new MenuItem2(0, 0, service.getDisplayName(), service.description, new AccountSelectionListener(this, service)));
            }
            items.add(new MenuItem2(0, 0, getString(R.string.sing_in), null, new AccountDialogCallback(this)));
            items.add(new MenuItem2(0, 0, getString(R.string.sign_up), null, new AccountPurchaseCallback(this)));
            list.setAdapter(new MenuItem2.StyledMenuAdapter(getActivity(), items));
            return list;
        }

        /** Marks the picked service. */
        final void onItemSelected(int previous, int position) {
            // An out-of-range previous, such as the initial -1, is skipped, so a first pick of
            // position 2 only checks row 2. position itself is not range-checked and must be a
            // valid row.
            if (previous >= 0 && previous < items.size()) {
                items.get(previous).checked = false;
            }
            selectedAccount = position;
            items.get(position).checked = true;
            ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }

    /** One service's account page. */
    public static class AccountLoader extends Fragment {
        Service service;
        /** The account the confirmations act on. */
        Service account;
        /**
         * Starts out holding the same service as service and account.
         */
        final ValueHolder<Service> currentItem = new ValueHolder<>(null);
        /**
         * While null, the name row carries no status subtitle.
         */
        AccessInfo status;
        /**
         * Holds the image picked from the gallery; a camera result leaves it unchanged.
         */
        Uri uri;
        ImageView imageView;
        private ListView list;
        /** The switch rows, kept over refreshes: their listeners change them in place. */
        private AccountsOptoutItem onlineItem;
        private AccountsOptoutItem hotzoneItem;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An unknown id gives a null service, and refresh then builds no rows.
            service = ServiceRepository.getServiceById(getArguments().getLong("service_id"));
            account = service;
            currentItem.value = service;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(getActivity());
            root.setOrientation(LinearLayout.VERTICAL);
            imageView = new ImageView(getActivity());
            // The photo is square, eight default paddings on each side.
            int size = getResources().getDimensionPixelSize(R.dimen.default_padding) * 8;
            root.addView(imageView, new LinearLayout.LayoutParams(size, size));
            imageView.setOnClickListener(new AvatarClickListener(this));
            TextView reloadView = new TextView(getActivity());
            reloadView.setText(R.string.btn_retry);
            reloadView.setOnClickListener(new AccountsClickListener(this));
            root.addView(reloadView);
            list = new ListView(getActivity());
            root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The rows appear at once from the cached service, then reload fetches the status in
            // the background, and onLoadFinished rebuilds them with it.
            refresh(false);
            reload(this);
            return root;
        }

        /** Fetches the profile and the subscription status again. */
        static void reload(AccountLoader loader) {
            // THREAD_POOL_EXECUTOR runs the fetch alongside other AsyncTasks instead of queuing it
            // behind them on the default serial executor.
            new AccountLoadTask(loader).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        static void reloadAccounts(AccountLoader loader) {
            // reloadAccounts rebuilds the rows and fetches again; refreshList below only rebuilds
            // the rows.
            loader.refresh(true);
        }

        static void refreshList(AccountLoader loader) {
            loader.refresh(false);
        }

        final void onLoadFinished() {
            // The fetch can end after the activity is gone or finishing; the rows and the avatar
            // request need a live activity.
            if (getActivity() != null && !getActivity().isFinishing()) {
                refresh(false);
                // The width is the one laid out, which is the square size once the view has been
                // measured; before that it is 0.
                PressReaderApplication.instance.getImageLoaderManager().submit(new ImageLoaderManager.ProfileAvatarTask(imageView, service, imageView.getWidth()));
            }
        }

        /** Builds the rows of the page; reloaded asks the service for its status as well. */
        final void refresh(boolean reloaded) {
            // list is null until onCreateView has run.
            if (list == null || service == null) {
                return;
            }
            List<MenuItem2> items = new ArrayList<>();
            // Row order: name, optional autodelivery, online services switch, hotspots switch,
            // subscriptions, reset activation.
            items.add(new MenuItem2(0, 0, service.getDisplayName(), status != null ? getString(R.string.account_status) : null, null));
            if (canUpdateSubscription()) {
                items.add(new MenuItem2(0, 0, getString(R.string.pref_autodelivery), null, new AccountsItemClickListener(this)));
            }
            // The online row's switch reads service.optedOut only here, when the row is first
            // made; later rebuilds keep whatever state its listener has set.
            if (onlineItem == null) {
                onlineItem = createOptoutItem(getString(R.string.online_services), service.getDisplayName(), new AccountsOptoutClickListener(this));
                hotzoneItem = createOptoutItem(getString(R.string.hotspots), null);
                // The two-argument overload leaves the listener null, so the hotspots row gets its
                // listener here.
                hotzoneItem.setListener(new AccountsSwitchListener(this));
            }
            items.add(onlineItem);
            items.add(hotzoneItem);
            items.add(new MenuItem2(0, 0, getString(R.string.pref_subscriptions), null, new ProcessingDialogListener(this)));
            items.add(new MenuItem2(0, 0, getString(R.string.reset_activation), null, new AccountMenuCallback(this)));
            // A new adapter on every rebuild makes the list show the new rows.
            list.setAdapter(new OptoutMenuAdapter(getActivity(), items));
            // The fetch comes after the rebuild. Its completion calls refresh(false), which never
            // fetches again, so the two cannot loop.
            if (reloaded) {
                reload(this);
            }
        }

        /** Asks before acting on the account (AccountsConfirmCallback). */
        final void load(Service account) {
            // Stored before the dialog so that AccountsConfirmCallback, which gets only this
            // fragment, can act on this account; No simply dismisses.
            this.account = account;
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.reset_activation)
                    .setMessage(account.getDisplayName())
                    .setPositiveButton(R.string.btn_yes, new AccountsConfirmCallback(this))
                    .setNegativeButton(R.string.btn_no, null)
                    .show();
        }

        protected boolean canUpdateSubscription() {
            return true;
        }

        protected AccountsOptoutItem createOptoutItem(String sourceName, String targetName, MenuItem2.MenuItemClickListener clickListener) {
            // A missing service counts as not opted out, so the switch starts on.
            return new AccountsOptoutItem(sourceName, targetName, service != null && service.optedOut, clickListener);
        }

        /** The hotzone row: on unless the server reports the user's hot zones disabled. */
        protected AccountsOptoutItem createOptoutItem(String sourceName, String targetName) {
            AccountsOptoutItem item = new AccountsOptoutItem(sourceName, targetName, false, null);
            item.hotzone = true;
            // Every status other than Disabled counts as enabled.
            item.hotzoneEnabled = PressReaderApplication.instance.getHotzoneController().status != HotzoneController.HotzoneStatus.Disabled;
            return item;
        }

        /** A link in the account page: opened in the web viewer. */
        protected void onUrlClicked(String url) {
            startActivity(IntentFactory.webUrlIntent(url));
        }

        final void takePhoto() {
            // Request code 1 marks the camera and 2 the gallery; onActivityResult tells the two
            // apart by these codes.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        }

        final void pickFromGallery() {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled pick, or one without a result intent, uploads nothing.
            if (resultCode != android.app.Activity.RESULT_OK || data == null) {
                return;
            }
            Bitmap bitmap = null;
            // The camera gives its picture as a Bitmap under "data". For a gallery pick, bitmap
            // stays null and the picked image exists only as the uri field.
            if (requestCode == 1 && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == 2) {
                uri = data.getData();
            }
            new AvatarUploadTask(this, bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /** The profile photo opens the photo/gallery menu. */
        static final class AvatarClickListener implements View.OnClickListener {
            final AccountLoader loader;

            AvatarClickListener(AccountLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onClick(View view) {
                // The menu is rebuilt on every tap: photo in order 0, gallery in order 1, with the
                // choice going to AccountsMenuListener.
                PopupMenu menu = new PopupMenu(loader.getActivity(), view);
                menu.getMenu().add(0, R.id.menu_photo, 0, R.string.label_photo);
                menu.getMenu().add(0, R.id.menu_gallery, 1, R.string.label_gallery);
                menu.setOnMenuItemClickListener(new AccountsMenuListener(loader));
                menu.show();
            }
        }
    }

    /** A row with a switch: opted out of the service, or hotzone on. */
    public static class AccountsOptoutItem extends MenuItem2 {
        public boolean optedOut;
        public boolean hotzoneEnabled;

        public AccountsOptoutItem(String title, String subtitle, boolean optedOut, MenuItemClickListener listener) {
            // The listener is passed to the base constructor as null and set on the field
            // afterwards. checked mirrors !optedOut, so the hotspots row, made with false, starts
            // checked whatever hotzoneEnabled says.
            super(0, 0, title, subtitle, null);
            this.optedOut = optedOut;
            this.checked = !optedOut;
            this.listener = listener;
        }

        /** True for the hotzone row, whose switch shows hotzoneEnabled; the other shows !optedOut. */
        boolean hotzone;

        /** The views of one row: the switch, put in the row's right-hand place. */
        static final class ItemHolder {
            final SwitchCompat toggle;

            ItemHolder(View row, AccountsOptoutItem item) {
                // A new switch is made each time a row is built; removeAllViews clears the
                // right-hand place first, so rebuilt rows never hold two switches.
                toggle = new SwitchCompat(row.getContext());
                toggle.setChecked(item.hotzone ? item.hotzoneEnabled : !item.optedOut);
                ViewGroup right = (ViewGroup) row.findViewById(R.id.imageRightParent);
                right.removeAllViews();
                right.addView(toggle);
                right.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The account page's rows: a tap on an opt-out row or on its switch goes to the row's listener. */
    static final class OptoutMenuAdapter extends MenuItem2.StyledMenuAdapter {
        OptoutMenuAdapter(Context context, List<MenuItem2> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View existingView, ViewGroup parent) {
            // Rows are not reused, as only the opt-out rows hold a switch.
            View row = super.getView(position, null, parent);
            // Only switch rows get a holder and two listeners, one for a tap on the row and one
            // for a tap on the switch, each given the same holder, item and position; other rows
            // keep the base adapter's behaviour.
            if (getItemAt(position) instanceof AccountsOptoutItem) {
                AccountsOptoutItem item = (AccountsOptoutItem) getItemAt(position);
                AccountsOptoutItem.ItemHolder holder = new AccountsOptoutItem.ItemHolder(row, item);
                row.setOnClickListener(new AccountItemClickListener(holder, item, position));
                holder.toggle.setOnClickListener(new AccountItemTapListener(holder, item, position));
            }
            return row;
        }
    }
}
