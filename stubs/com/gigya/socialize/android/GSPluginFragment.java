// Stand-in for com.gigya.socialize.android.GSPluginFragment (Gigya Socialize SDK): the plugin's
// screen, handed to GSPluginListener callbacks; the code uses it only as a type.
package com.gigya.socialize.android;

public class GSPluginFragment {
    final String plugin;

    GSPluginFragment(String plugin) {
        this.plugin = plugin;
    }
}
