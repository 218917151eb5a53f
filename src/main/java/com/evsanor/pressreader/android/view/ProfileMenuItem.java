/*
 * Toolbar entry that shows an account icon and name and opens account actions on click. refresh
 * picks the service to show. It shows nothing when the preferred service has a custom URL.
 * Otherwise it uses the default service, or, when that one isn't free, the first free service that
 * has a display name. When a free service has no name and the network and configuration allow it,
 * refresh submits a background task for that service. Reachability callbacks are registered only
 * while the view is attached, and each callback posts a refresh to the UI thread.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileMenuItem extends LinearLayout implements ServiceReachability.ReachabilityListener
{
    /**
     * The popup currently open, if any. It is dismissed and cleared before a new one opens and on
     * configuration change, so at most one is held.
     */
    protected ToolbarPopup popupMenu;
    private ImageView iconView;
    private TextView titleView;
    
    /**
     * The service chosen by the last refresh and read by showMenu. It is null when no service was
     * found or when the preferred service has a custom URL.
     */
    Service currentService;
    
    /**
     * Shows a yes/no dialog titled with the sign-out string, using the service key as the message.
     * Yes goes to the confirm listener with this item and service; no goes to the dismiss
     * listener. A null service shows nothing.
     */
    static void confirmSignOut(ProfileMenuItem item, Service service)
    {
        if(service != null)
        {
            PressReaderApplication.instance.getDialogHelper();
            DialogHelper.createThemedBuilder(item.getContext()).setTitle(R.string.sign_out).setMessage(service.key)
                    .setPositiveButton(R.string.btn_yes, new ProfileMenuConfirmListener(item, service))
                    .setNegativeButton(R.string.btn_no, new ProfileDialogDismissListener(item)).show();
        }
    }
    
    public ProfileMenuItem(Context context)
    {
        super(context);
        init();
    }

    public ProfileMenuItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(popupMenu != null)
        {
            // A popup placed for the old configuration is closed rather than left on screen.
            popupMenu.dismiss();
            popupMenu = null;
        }
        // The orientation may have changed, so the title's visibility is computed again.
        updateVisibility();
    }

    final void updateVisibility()
    {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The title is visible only on a tablet whose display is wider than it is tall. Otherwise
        // it is GONE and only the icon remains.
        if(ScreenUtils.isTablet() && display.getHeight() < display.getWidth())
            titleView.setVisibility(VISIBLE);
        else
            titleView.setVisibility(GONE);
    }

    protected final void showMenu()
    {
        // Any previous popup is closed first, whichever branch follows.
        if(popupMenu != null)
        {
            popupMenu.dismiss();
            popupMenu = null;
        }
        
        // For a service with a custom URL, a click does nothing.
        if(currentService != null && currentService.hasCustomUrl())
        {
            return;
        }
        
        // With no service, or a service that isn't free, the click opens the authorization screen
        // instead of a menu.
        if(currentService == null || !currentService.isFree())
        {
            getContext().startActivity(PressReaderApplication.instance.getIntentFactory().authorizationIntent(false, null));
            return;
            
        }else{
            
            Service defaultService = ServiceRepository.getDefaultService();
            // The popup appears only when the chosen service's icon URL equals the default
            // service's; otherwise the accounts screen opens.
            if(defaultService != null && currentService.iconUrl.equals(defaultService.iconUrl))
            {
                popupMenu = ToolbarPopup.create(getContext());
                List<MenuItem2> items = new ArrayList<MenuItem2>();
                
                // My profile is added only when the configuration isn't restricted, social sign-in
                // is enabled, and the service manager's list contains the current service.
                if(!PressReaderApplication.instance.getConfig().isRestricted() && PressReaderApplication.instance.getConfig().socialSigninEnabled 
                        && PressReaderApplication.instance.getServiceManager().getServices(false, false).contains(currentService) && !currentService.hasCustomUrl())
                {

                    items.add(new MenuItem2(0, 0, getContext().getString(R.string.my_profile), null, new ProfileMenuLoginAction(this)));
                }
                // My account and Sign out are always present, in that order, after the optional
                // profile entry.
                items.add(new MenuItem2(0, 0, getContext().getString(R.string.my_account), null, new ProfileMenuSettingsAction(this)));
                items.add(new MenuItem2(0, 0, getContext().getString(R.string.sign_out), null, new ProfileMenuRemoveAction(this)));
    
                MenuItem2.StyledMenuAdapter adapter = new MenuItem2.StyledMenuAdapter(getContext(),items);
                adapter.setLayoutResIds(R.layout.menu_list_item_light_noicon,R.layout.menu_list_item_header_light);
                // The popup is 240 dp wide, right-aligned, and anchored to this item.
                popupMenu.setWidth(ScreenUtils.dpToPx(240));
                popupMenu.setDropDownGravity(android.view.Gravity.RIGHT);
                popupMenu.setAdapter(adapter);
                popupMenu.setAnchorView(this);
                popupMenu.show();
            }
            else
            {
                getContext().startActivity(PressReaderApplication.instance.getIntentFactory().accountsIntent());
            }
        }
    }
    

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.profile_menu_item, this);
        iconView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.title);
        refresh();
        setOnClickListener(new ProfileMenuClickListener(this));
        // Hidden when the configuration has no services or the device isn't a tablet, even though
        // refresh has already filled the views.
        if( !PressReaderApplication.instance.getConfig().hasServices() || !ScreenUtils.isTablet())
        {
            // no services
            setVisibility(GONE);
        }
    }
    
    protected void setTitle(String title)
    {
        if(TextUtils.isEmpty(title))
        {
            // An empty title falls back to the upper-cased sign-in string.
            titleView.setText(getResources().getString(R.string.sing_in).toUpperCase());
        }
        else
        {
            titleView.setText(title.toUpperCase());
        }
    }
    
    final void setIcon(Bitmap bitmap)
    {
        if(bitmap == null)
        {
            // A null bitmap shows the default user drawable.
            iconView.setImageResource(R.drawable.lm_user);
        }
        else
        {
            iconView.setImageBitmap(bitmap);
        }
    }

    public final void refresh()
    {
        // Cleared first so the early return below leaves no stale service for showMenu.
        currentService = null;
        PressReaderApplication.instance.getServiceManager();
        Service defaultService = ServiceReachability.getPreferredService();
        // In the custom-URL case the title is blanked and hidden and the default icon is shown.
        // Because updateVisibility is skipped, the title stays hidden.
        if(defaultService != null && defaultService.hasCustomUrl())
        {
            titleView.setText("");
            titleView.setVisibility(GONE);
            setIcon(null);
            return;
        }
        else
        {
            // Visible here only provisionally; updateVisibility at the end of refresh may hide it
            // again.
            titleView.setVisibility(VISIBLE);
        }
        currentService = ServiceRepository.getDefaultService();
        String name = null;
        if(currentService != null && currentService.isFree())
        {
            name = currentService.getDisplayName();
        }
        
        // Fallback search through all services. It stops at the first free one with a display
        // name; if none has a name, the last free service seen stays chosen.
        if (currentService == null || !currentService.isFree())
        {
            for (Service s : ServiceRepository.getAllServices())
            {
                if(s.isFree())
                {
                    currentService = s;
                    if (!TextUtils.isEmpty(s.getDisplayName()))
                    {
                        name = s.getDisplayName();
                        break;
                    }
                }
            }
        }
        
        // Reached when the default isn't free and no free service exists. The name is dropped, so
        // the title becomes the sign-in text.
        if (currentService != null && !currentService.isFree())
        {
            name = null;
        }
        
        if(currentService != null)
        {
            // show name only for free services 
            if(TextUtils.isEmpty(name) && currentService.isFree())
            {
                // A free service without a display name shows its key instead.
                setTitle(currentService.key);
            }
            else
            {
                setTitle(name);
            }
            setIcon(currentService.image);
        }
        else
        {
            setTitle(null);
            setIcon(null);
        }
        
        // we've found free service, it has default name and user is signed in
        if(currentService != null && currentService.isFree() && TextUtils.isEmpty(name)
                && !PressReaderApplication.instance.getServiceManager().getServices(false, false).isEmpty() && NetworkMonitor.isConnected() && !PressReaderApplication.instance.getConfig().isOfflineMode()
                && ServiceRepository.getDefaultService() != null && ServiceRepository.getDefaultService().enabled)
        {
            // just get name from API
            Service service = currentService;
            // The lookup runs only when the free service has no name, the service manager has
            // services, the network is connected, offline mode is off, and the default service
            // exists and is enabled.
            PressReaderApplication.instance.getTaskExecutor().submit(new ProfileIconLoadTask(this, "ProfileMenuItem - getUserSocialProfile", service));
        }
        // Runs last so the phone and portrait rules override the VISIBLE set earlier.
        updateVisibility();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow, so a detached view gets no
        // reachability callbacks.
        PressReaderApplication.instance.getServiceManager().removeListener(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        PressReaderApplication.instance.getServiceManager().addListener(this);
    }
    
    @Override
    public final void onReachabilityChanged()
    {
        // post defers the refresh to the view's message queue, so it runs on the UI thread.
        post(new ProfileMenuRefreshTask(this));
    }
}
