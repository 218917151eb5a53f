package com.evsanor.pressreader.android;

public class ArticleImageGallery extends PermissionActivity {
}
