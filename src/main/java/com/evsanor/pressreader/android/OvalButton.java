package com.evsanor.pressreader.android;

public class OvalButton extends android.view.View {
    public OvalButton(android.content.Context c) { super(c); }
}
