/*
 * A name field that reports user edits to a Listener while skipping echoes of names set in code.
 * setName records the name before writing it into the EditText, so the text-change callback it
 * triggers matches and fires nothing. onFinishInflate must run before setName.
 */
package com.snail.clock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.idev.alarmclockwidget.R;

public class EditNameView extends LinearLayout implements TextWatcher {
    public EditNameView(Context context) {
        super(context);
    }

    public EditNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private EditText nameEditText;

    public interface Listener {
        void onNameChanged(String name);
    }

    /**
     * The last name seen from setName or typing; afterTextChanged compares against it.
     */
    private String newName;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        newName = name;
        // A null name stores null but shows empty text, so the listener then hears one empty name.
        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
        } else {
            nameEditText.setText("");
        }

    }

    private Listener listener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameEditText = (EditText) findViewById(R.id.edit_name);
        nameEditText.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString();
        // Fires only on a real change; typing a and then deleting it reports a, then the empty
        // string.
        if (listener != null && !name.equals(newName)) {
            newName = name;
            listener.onNameChanged(TextUtils.isEmpty(newName) ? "" : newName);
        }
    }
}
