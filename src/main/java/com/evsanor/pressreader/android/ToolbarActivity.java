package com.evsanor.pressreader.android;

/**
 * Navigation screen whose pages put their own title view into the action bar (the library's
 * layouts cast their context to it and set a custom view on getDelegate().getSupportActionBar()).
 */
public class ToolbarActivity extends NavigationActivity {
}
