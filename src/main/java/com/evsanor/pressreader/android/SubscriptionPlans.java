package com.evsanor.pressreader.android;

public class SubscriptionPlans extends PermissionActivity {
}
