// Stand-in for com.lxj.xpopup.interfaces.SimpleCallback of the XPopup library (not served by a registry).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {

    /** Called whenever the popup has closed, whatever closed it. */
    public void onDismiss(BasePopupView popupView) {
    }
}
