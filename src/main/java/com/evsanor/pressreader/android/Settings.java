package com.evsanor.pressreader.android;

public class Settings extends PermissionActivity {
}
