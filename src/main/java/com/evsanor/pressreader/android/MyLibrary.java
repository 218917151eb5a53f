package com.evsanor.pressreader.android;

public class MyLibrary extends ToolbarActivity {
}
