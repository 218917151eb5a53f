/*
 * Uploads a new profile picture for the owning account loader and then redraws its avatar.
 * onPreExecute runs first on the UI thread: it shows a progress dialog and settles the bitmap
 * field, either from the constructor's bitmap or by decoding the file behind owner.uri.
 * doInBackground then calls uploadAvatar, which writes that bitmap to a temporary JPEG and posts
 * it as a multipart request. The Boolean result reaches onPostExecute, which shows a network error
 * toast for false, nothing for null, and dismisses the dialog.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.CursorLoader;
import android.widget.Toast;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.resources.OfflineResource;
import com.evsanor.pressreader.android.core.server.http.MultipartRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class AvatarUploadTask extends AsyncTask {
   final Accounts.AccountLoader owner;
   public ProgressDialog progressDialog;
   /**
    * Bitmap that is actually uploaded. It is set in onPreExecute and read on the worker thread by
    * uploadAvatar, which relies on AsyncTask running onPreExecute before doInBackground.
    */
   public Bitmap bitmap;
   final Bitmap imageBitmap;

   AvatarUploadTask(Accounts.AccountLoader owner, Bitmap imageBitmap) {
      this.owner = owner;
      this.imageBitmap = imageBitmap;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.uploadAvatar();
   }

   @Override
   protected final void onPostExecute(Object result) {
      Boolean uploaded = (Boolean)result;
      // A null result means there was no bitmap or the temp file could not be written, and stays
      // silent. Only an explicit false shows the error: a missing token, a non-200 response or an
      // I/O error during the request.
      if(uploaded != null && !uploaded.booleanValue()) {
         Toast.makeText(this.owner.getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
      }

      this.progressDialog.dismiss();
   }

   @Override
   protected final void onPreExecute() {
      PressReaderApplication.instance.getDialogHelper();
      this.progressDialog = DialogHelper.showProgress(this.owner.getActivity(), "Uploading image");
      this.progressDialog.show();
      this.bitmap = this.imageBitmap;
      // With no bitmap supplied, a content uri is resolved to a file path through its _data
      // column, otherwise the uri's own path is used. Any failure, including running out of
      // memory, leaves bitmap null, so uploadAvatar returns null.
      if(this.bitmap == null) {
         try {
            String[] projection = new String[]{"_data"};
            Cursor cursor = (new CursorLoader(this.owner.getActivity(), this.owner.uri, projection, null, null, null)).loadInBackground();
            String path = this.owner.uri.getPath();
            if(cursor != null) {
               int columnIndex = cursor.getColumnIndexOrThrow("_data");
               cursor.moveToFirst();
               path = cursor.getString(columnIndex);
               cursor.close();
            }

            this.bitmap = BitmapFactory.decodeFile(path);
         } catch (OutOfMemoryError e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   private Boolean uploadAvatar() {
      Boolean result;
      if(this.bitmap == null) {
         result = null;
      } else {
         File file;
         try {
            // The bitmap is written as a JPEG at quality 90 into a temp file in the cache's temp
            // folder; the finally block further down deletes it after the request.
            file = File.createTempFile("avatar", ".jpg", DataStorageHelper.getCacheDirFor("temp"));
            FileOutputStream stream = new FileOutputStream(file);
            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
         } catch (IOException e) {
            e.printStackTrace();
            return null;
         }

         String token = ServiceApi.getAuthToken(this.owner.service);
         if(token == null) {
            return false;
         }

         String url = OfflineResource.ONLINE_VIEW.buildUrl(this.owner.service, token, "Social/UploadPhoto");

         try {
            MultipartRequest request = new MultipartRequest(new URL(url));
            boolean uploaded = false;

            try {
               request.addFile("avatar.jpg", file);
               // Closes the multipart body after the file part with CRLF, then --boundary--, then
               // CRLF. The writer is closed so the body is complete before the response code is
               // read.
               request.writer.append("\r\n").append("--").append(request.boundary).append("--").append("\r\n");
               request.writer.close();
               uploaded = HttpURLConnection.HTTP_OK == request.connection.getResponseCode();
            } finally {
               request.close();
            }

            if(uploaded) {
               // Only after an HTTP 200 is the profile reloaded and a ProfileAvatarTask queued to
               // redraw the owner's image view at its current width.
               ServiceApi.getUserProfile(this.owner.service, true);
               PressReaderApplication.instance.getImageLoaderManager().submit(new ImageLoaderManager.ProfileAvatarTask(this.owner.imageView, this.owner.service, this.owner.imageView.getWidth()));
               return true;
            }

            result = false;
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         } finally {
            file.delete();
         }
      }

      return result;
   }
}
