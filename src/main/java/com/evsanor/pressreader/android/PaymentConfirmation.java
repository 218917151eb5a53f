package com.evsanor.pressreader.android;

public class PaymentConfirmation extends PermissionActivity {
}
