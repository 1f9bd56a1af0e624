// Stand-in for com.lxj.xpopup.interfaces.OnInputConfirmListener of the XPopup library (not served by a registry).
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
