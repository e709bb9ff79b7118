package com.garlevio.dscore.ui.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The design system's one-line text field: it reports the keyboard's Go key and each change of
 * its text, and shows an error under the text.
 */
public class TextInput extends AppCompatEditText {
    public TextInput(Context context) {
        this(context, null);
    }

    public TextInput(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TextInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    public boolean isEmpty() {
        Editable text = getText();
        return text == null || text.length() == 0;
    }

    /** Moves the focus into the field. */
    public void focus() {
        requestFocus();
        Editable text = getText();
        setSelection(text != null ? text.length() : 0);
    }

    /**
     * Runs the action when the keyboard's Go (or Enter) key is pressed; the action answers whether
     * it handled the key.
     */
    public void onKeyboardGo(@Nullable Function0<Boolean> action) {
        setImeOptions(EditorInfo.IME_ACTION_GO);
        setOnEditorActionListener(action == null ? null : (view, actionId, event) -> {
            boolean go = actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
            return go && Boolean.TRUE.equals(action.invoke());
        });
    }

    /** Tells the listener the new text after each change. */
    public void doWhenTextChanges(Function1<? super CharSequence, Unit> listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.invoke(s);
            }
        });
    }
}
