/*
 * A labelled input field that inflates a label, an edit text and an error text, sets them up from
 * XML attributes, and gives the edit text a FocusColorListener built on this layout.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.server.IntParser;

public class LabeledEditTextLayout extends LinearLayout {

    TextView labelView;
    private EditText contentView;
    private TextView errorView;
    private int nextFocusDownId = -1;

    public LabeledEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.labeled_layout, this);

        labelView = (TextView) findViewById(R.id.text_label);
        contentView = (EditText)findViewById(R.id.text_content);
        errorView = (TextView) findViewById(R.id.text_error);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditTextLayout);
        labelView.setText(typedArray.getString(R.styleable.LabeledEditTextLayout_label));
        // A missing label or hint attribute reads as a null string, and a missing inputType
        // defaults to TYPE_NULL.
        contentView.setHint(typedArray.getString(R.styleable.LabeledEditTextLayout_hint));
        contentView.setInputType(typedArray.getInteger(R.styleable.LabeledEditTextLayout_inputType, InputType.TYPE_NULL));

        String tmpString;
        // The nextFocus attribute is a name string passed with type "id" to
        // IntParser.getResourceId; without it nextFocusDownId stays -1.
        if((tmpString = typedArray.getString(R.styleable.LabeledEditTextLayout_nextFocus)) != null) {
            nextFocusDownId = IntParser.getResourceId("id", tmpString);
        }

        // It is recycled only after every attribute has been read.
        typedArray.recycle();
        
        contentView.setOnFocusChangeListener(new FocusColorListener(this));
    }

    public EditText getTextView() {
        return contentView;
    }

    public void setError(String errorString) {
        this.errorView.setText(errorString);
    }

    /**
     * Always returns the value from the nextFocus attribute, so an id set through View's own
     * setter or android:nextFocusDown is not returned.
     */
    @Override
    public int getNextFocusDownId() {
        return nextFocusDownId;
    }
}
