package com.evsanor.pressreader.android;

public class OpinionTrendsActivity extends PermissionActivity {
}
