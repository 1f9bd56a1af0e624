// Stand-in for com.lxj.xpopup.interfaces.OnCancelListener of the XPopup library (not served by a registry).
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
