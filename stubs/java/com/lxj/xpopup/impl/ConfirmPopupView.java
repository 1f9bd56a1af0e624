// Stand-in for the confirm and input-confirm popups of the XPopup library (not served by a registry): views built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * Title, content, an optional input and cancel/confirm buttons (tags "title", "content", "input",
 * "cancel", "confirm"). Cancel always closes; confirm closes unless autoDismiss is off.
 */
public class ConfirmPopupView extends CenterPopupView implements View.OnClickListener {

    private final CharSequence title, content, cancelText, confirmText;
    private final boolean isHideCancel;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    OnInputConfirmListener inputConfirmListener;
    CharSequence inputContent, hint;
    private EditText etInput;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText == null ? "取消" : cancelText;
        this.confirmText = confirmText == null ? "确定" : confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence inputContent,
                            CharSequence hint, OnInputConfirmListener inputConfirmListener,
                            OnCancelListener cancelListener) {
        this(context, title, content, null, null, null, cancelListener, false);
        this.inputContent = inputContent;
        this.hint = hint;
        this.inputConfirmListener = inputConfirmListener;
    }

    @Override
    protected void initPopupContent() {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView tvTitle = text("title", title);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(tvTitle);
        root.addView(text("content", content));
        if (inputConfirmListener != null) {
            etInput = new EditText(getContext());
            etInput.setTag("input");
            etInput.setSingleLine(true);
            etInput.setText(inputContent);
            etInput.setHint(hint);
            if (inputContent != null) {
                etInput.setSelection(inputContent.length());
            }
            root.addView(etInput);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setPadding(0, pad, 0, 0);
        TextView tvCancel = text("cancel", cancelText);
        TextView tvConfirm = text("confirm", confirmText);
        tvCancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        buttons.addView(tvCancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(tvConfirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        addView(root);
    }

    private TextView text(String tag, CharSequence value) {
        TextView textView = new TextView(getContext());
        textView.setTag(tag);
        textView.setText(value);
        textView.setPadding(0, 8, 0, 8);
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(GONE);
        }
        return textView;
    }

    @Override
    public void onClick(View v) {
        if ("cancel".equals(v.getTag())) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
            return;
        }
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(etInput.getText().toString());
        } else if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        if (autoDismiss) {
            dismiss();
        }
    }
}
