/*
 * Base activity for runtime permissions. requestMissingPermissions asks only for dangerous
 * permissions not yet granted, under request code 124; onRequestPermissionsResult turns the answer
 * into a name-to-result table for the onPermissionResults hook that subclasses override. onResume
 * separately returns to the main screen when phone-state access is required but not held.
 */
package com.evsanor.pressreader.android;

import android.os.Build;

import java.util.ArrayList;
import java.util.Hashtable;

public class PermissionActivity extends android.support.v7.app.AppCompatActivity
{

    private final int requestCode = 124;

    public PermissionActivity()
    {
    }

    /**
     * Subclasses return false to skip the phone-state check in onResume.
     */
    protected boolean needsPhoneStatePermission()
    {
        return true;
    }

    protected void onPermissionResults(Hashtable<String, Integer> hashtable)
    {
    }

    public void onRequestPermissionsResult(int i, String as[], int ai[])
    {
        switch(i)
        {
        case 124:
            Hashtable<String, Integer> hashtable = new Hashtable<String, Integer>();
            // Pairs each permission name with the result at the same index; a repeated name keeps
            // the later result.
            for(int j = 0; j < as.length; j++)
                hashtable.put(as[j], Integer.valueOf(ai[j]));

            onPermissionResults(hashtable);
            break;

        default:
            super.onRequestPermissionsResult(i, as, ai);
            break;
        }
    }

    protected void onResume()
    {
        super.onResume();
        if(needsPhoneStatePermission() && !PressReaderApplication.instance.hasPermission("android.permission.READ_PHONE_STATE"))
        {
            // Finishing before starting the main screen keeps this activity off the back stack.
            finish();
            PressReaderApplication.instance.getIntentFactory();
            startActivity(IntentFactory.createMainIntent());
        }
    }

    protected final void requestMissingPermissions(String as[])
    {
        // Runtime requests exist only from API 23; on older versions nothing is asked.
        if(Build.VERSION.SDK_INT >= 23)
        {
            ArrayList arraylist = new ArrayList();
            for(int i = 0; i < as.length; i++)
            {
                String s = as[i];
                if(PressReaderApplication.instance.dangerousPermissions.contains(s) && !PressReaderApplication.instance.hasPermission(s))
                    arraylist.add(s);
            }

            // Nothing is requested when every listed permission is already granted or is not in
            // the dangerous set.
            if(!arraylist.isEmpty())
                requestPermissions((String[])arraylist.toArray(new String[arraylist.size()]), 124);
        }
    }
}
