package com.evsanor.pressreader.android;

public class PaymentOptions extends PermissionActivity {
}
