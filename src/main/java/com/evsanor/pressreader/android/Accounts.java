package com.evsanor.pressreader.android;

public class Accounts extends PermissionActivity {
}
