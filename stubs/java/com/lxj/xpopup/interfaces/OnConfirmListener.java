// Stand-in for com.lxj.xpopup.interfaces.OnConfirmListener of the XPopup library (not served by a registry).
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
