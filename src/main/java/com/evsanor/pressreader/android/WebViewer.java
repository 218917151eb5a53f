package com.evsanor.pressreader.android;

public class WebViewer extends PermissionActivity {
}
