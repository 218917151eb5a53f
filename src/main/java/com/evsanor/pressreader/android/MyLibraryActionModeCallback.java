/*
 * Drives the library screen's selection (edit) mode as an action mode callback. Creating the mode
 * hands the mode and menu to the library's edit state, turns selection on and reconfigures the
 * visible layout's list, then inflates the edit menu. Menu clicks go to the adapter of whichever
 * layout the view flipper shows at that moment. Destroying the mode clears the edit state again
 * and tells the library that editing ended.
 */
package com.evsanor.pressreader.android;

import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.mylibrary.DismissClickListener2;
import com.evsanor.pressreader.android.mylibrary.ConfirmClickListener;
import com.evsanor.pressreader.android.mylibrary.MyLibraryAdapter;
import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;

final class MyLibraryActionModeCallback implements ActionMode.Callback {
   final MyLibrary library;

   MyLibraryActionModeCallback(MyLibrary library) {
      this.library = library;
   }

   @Override
   public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
      this.library.editState.setActionMode(mode, menu);
      this.library.editState.selectionEnabled = true;
      ((MyLibraryLayout)this.library.viewFlipper.getCurrentView()).configureList();

      mode.getMenuInflater().inflate(R.menu.my_library_edit_mode, menu);
      if(ScreenUtils.isTablet() && Build.VERSION.SDK_INT >= 11) {
         // On tablets at API 11 or later, the select-all and select-none items get show-as-action
         // value 6; other devices keep the setting from the menu resource.
         menu.findItem(R.id.my_library_edit_toolbar_all).setShowAsAction(6);
         menu.findItem(R.id.my_library_edit_toolbar_none).setShowAsAction(6);
      }

      return true;
   }

   @Override
   public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // False reports that the menu was not changed when the mode is prepared again.
      return false;
   }

   @Override
   public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      // The adapter is looked up on every click, so actions apply to the page currently shown;
      // with a null adapter every item does nothing. Delete does not remove anything here: it
      // opens a yes/no dialog whose two listeners receive the adapter.
      MyLibraryAdapter adapter = ((MyLibraryLayout)this.library.viewFlipper.getCurrentView()).getAdapter();
      if(item.getItemId() == R.id.my_library_edit_toolbar_all) {
         if(adapter != null) {
            adapter.setAllSelected(true);
         }
      } else if(item.getItemId() == R.id.my_library_edit_toolbar_none) {
         if(adapter != null) {
            adapter.setAllSelected(false);
         }
      } else if(item.getItemId() == R.id.my_library_edit_toolbar_lock) {
         if(adapter != null) {
            adapter.setLocked(true);
         }
      } else if(item.getItemId() == R.id.my_library_edit_toolbar_unlock) {
         if(adapter != null) {
            adapter.setLocked(false);
         }
      } else if(item.getItemId() == R.id.my_library_edit_toolbar_delete && adapter != null) {
         (new AlertDialog.Builder(adapter.context)).setTitle(R.string.confirmation).setMessage(R.string.dlg_confirm_delete_my_library_selected_items).setPositiveButton(R.string.btn_yes, new ConfirmClickListener(adapter)).setNegativeButton(R.string.btn_no, new DismissClickListener2(adapter)).show();
      }

      // Every click, recognised or not, is reported as handled.
      return true;
   }

   @Override
   public final void onDestroyActionMode(ActionMode mode) {
      // Undoes what onCreateActionMode set, so no stale mode or menu is kept after the bar closes.
      this.library.editState.setActionMode((ActionMode)null, (Menu)null);
      this.library.editState.selectionEnabled = false;
      this.library.onEditModeEnded();
   }
}
