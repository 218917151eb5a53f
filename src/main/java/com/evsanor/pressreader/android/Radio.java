package com.evsanor.pressreader.android;

public class Radio extends PermissionActivity {
}
