package com.evsanor.pressreader.android;

public class RegistrationActivity extends PermissionActivity {
}
