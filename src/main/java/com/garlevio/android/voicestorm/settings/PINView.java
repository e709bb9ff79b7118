/*
 * Collects a six-character code through one hidden EditText whose text mirrors into six visible
 * boxes. Each text change upper-cases the newest character into its box and blanks the boxes after
 * it. Focusing any visible box moves focus and the keyboard to the hidden field, and Delete there
 * removes the last character from both. When the hidden text reaches six characters and differs
 * from the last code sent, the keyboard is hidden and the listener gets the code.
 */
package com.garlevio.android.voicestorm.settings;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.swkaleidoscope.R;

/**
 * It is a pin entry component, it groups six EditText each one for each character of the pin
 */
public class PINView extends LinearLayout implements
        View.OnFocusChangeListener,
        View.OnKeyListener,
        TextWatcher {

    /**
     * Boxes pin0 to pin5 in order; box i shows character i of the hidden text.
     */
    private EditText[] pinFields;
    private EditText hiddenPinField; // Collect and send all typed characters
    private OnPinEnteredListener pinListener;
    /**
     * A full code equal to this is not passed to the listener again.
     */
    private String lastPin;

    public interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }

    public PINView(Context context) {
        this(context, null);
    }

    public PINView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PINView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PINView(Context context,
                   AttributeSet attrs,
                   int defStyleAttr,
                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Use when you want to start a pin request and automatically show the keyboard
     */
    public void setFocus() {
        // Focusing the first box is enough, since onFocusChange then hands focus and the keyboard
        // to the hidden field.
        if (pinFields != null && pinFields[0] != null)
            setFocus(pinFields[0]);
    }

    public void setListener(OnPinEnteredListener listener) {
        pinListener = listener;
    }


    private void setFocus(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    private void showKeyboard(EditText editText) {
        if (editText == null)
            return;

        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void hideKeyboard(EditText editText) {
        if (editText == null)
            return;

        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.pin_view, this);
        // The array length of six is the code length that onTextChanged checks.
        pinFields = new EditText[6];
        pinFields[0] = rootView.findViewById(R.id.pin0);
        pinFields[1] = rootView.findViewById(R.id.pin1);
        pinFields[2] = rootView.findViewById(R.id.pin2);
        pinFields[3] = rootView.findViewById(R.id.pin3);
        pinFields[4] = rootView.findViewById(R.id.pin4);
        pinFields[5] = rootView.findViewById(R.id.pin5);

        hiddenPinField = rootView.findViewById(R.id.pin_hidden);

        for (EditText pin : pinFields) {
            pin.setOnFocusChangeListener(this);
            pin.setOnKeyListener(this);
        }

        hiddenPinField.addTextChangedListener(this);
        hiddenPinField.setOnKeyListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == R.id.pin0 || id == R.id.pin1 || id == R.id.pin2
                || id == R.id.pin3 || id == R.id.pin4 || id == R.id.pin5) {
            // Visible boxes never keep focus, so all typing lands in the hidden field.
            if (hasFocus) {
                setFocus(hiddenPinField);
                showKeyboard(hiddenPinField);
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down is handled, so each press deletes once.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;

        int id = view.getId();
        if (id == R.id.pin_hidden) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Delete with text "AB3" blanks box 2 and sets the text to "AB", which reruns
                // onTextChanged; the key is consumed even when the text is empty.
                int i = hiddenPinField.length();
                if (i > 0) {
                    pinFields[i - 1].setText("");
                    hiddenPinField.setText(hiddenPinField.getText().subSequence(0, i - 1));
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        if (length != 0) {
            // Only the last character is written, e.g. typing "q" third sets box 2 to "Q" and
            // clears boxes 3 to 5.
            pinFields[length - 1].setText("" + Character.toUpperCase(s.charAt(length - 1)));
            for (int i = length; i < pinFields.length; i++) {
                pinFields[i].setText("");
            }

            // Remembering the sent code stops a resend when the text is reset to the same six
            // characters.
            if (length == pinFields.length && !TextUtils.equals(s, lastPin)) {
                hideKeyboard(pinFields[length - 1]);
                pinListener.onPinEntered(s.toString());
                lastPin = s.toString();
            }

        } else {
            // Empty text blanks only box 0.
            pinFields[0].setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
