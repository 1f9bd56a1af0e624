/*
 * The clear icon lives in the right compound-drawable slot. The TextWatcher shows or hides it on
 * each text change, and onFocusChanged does the same on each focus change, so the icon tracks both
 * focus and text. onTouchEvent treats an ACTION_UP inside the right padding strip as a tap on the
 * icon and empties the field.
 */
package com.telririx.bklib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; a tap on it
 * empties the field. The left drawable the screens set is kept.
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Sized once in the constructor and reused each time the icon is shown.
     */
    private Drawable clearDrawable;

    /**
     * Only the XML constructor exists, so the view is meant to be inflated from layouts.
     */
    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here. For example,
        // a 42px text size gives a 42×42 icon that matches the text height.
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A setText("") from the touch handler also lands here with length 0, which hides
                // the icon.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged, so the screen's left icon
        // survives and only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // getText() may return null, hence the null check before reading its length.
        setClearIconVisible(focused && getText() != null && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the right drawable's width and padding, so the hit area is
        // the icon's strip at the right edge. The drawable check makes taps there do nothing while
        // the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        // The event still reaches the EditText, so focus and cursor handling work as usual.
        return super.onTouchEvent(event);
    }
}
