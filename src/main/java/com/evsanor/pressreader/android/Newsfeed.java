package com.evsanor.pressreader.android;

public class Newsfeed extends PermissionActivity {
}
