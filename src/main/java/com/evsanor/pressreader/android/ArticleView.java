package com.evsanor.pressreader.android;

public class ArticleView extends PermissionActivity {
}
