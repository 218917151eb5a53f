/*
 * Provides a spinner-like control: an EditText shows the selected item's text and, when clicked,
 * opens a modal ListPopupWindow anchored to it. The item list and the selected index are kept here
 * and read back through getSelectedItem and getSelectedItemPosition. The popup adapter is supplied
 * either by setItems or by setAdapter.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class EditTextSpinner<T> extends RelativeLayout {
    private List<T> items;
    private int selectedPosition;

    EditText editText;
    ListPopupWindow popup;

    AdapterView.OnItemClickListener itemClickListener;
    
    public EditTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.edit_text_spinner, this);

        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(findViewById(R.id.spinner_view));
        
        // The cast truncates density before multiplying, so density 1.5 gives 200 pixels, raised
        // to the minimum of 400, while density 3 gives 600.
        int height = (int) ScreenUtils.density * 200;

        if (height < 400) {
            height = 400;
        }

        popup.setHeight(height);
        popup.setModal(true);

        editText = (EditText) findViewById(R.id.spinner_view);
        editText.setOnClickListener(new SpinnerClickListener(this));
        
        popup.setOnItemClickListener(new SpinnerItemClickListener(this));
    }
    
    public void setItems(ArrayList<T> items) {
        this.items = items;
        // The selection is left unchanged here, unlike setAdapter, which selects the first item.
        popup.setAdapter(new SpinnerAdapter2(this, PressReaderApplication.instance, items));
    }

    public void setAdapter(final ArrayAdapter<T> adapter, List<T> items) {
        popup.setAdapter(adapter);

        this.items = items;
        setSelection(0);
    }

    /**
     * An out-of-range position falls back to item 0. With an empty list, that fallback throws
     * again and the exception propagates.
     */
    public void setSelection(int position) {
        try {
            setItemText(position);
            selectedPosition = position;
        }  catch (IndexOutOfBoundsException e) {
            setItemText(0);
            selectedPosition = 0;
        }
    }

    public void setItemText(int itemPosition) {
        editText.setText(items.get(itemPosition).toString());
    }

    public T getSelectedItem() {
        // Throws if items is empty or was never set.
        return items.get(selectedPosition);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }
    
}
