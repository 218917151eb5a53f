package com.evsanor.pressreader.android;

public class ToolbarActivity extends PermissionActivity {
}
