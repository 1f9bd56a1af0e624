// Stand-in for com.lxj.xpopup.core.CenterPopupView of the XPopup library (not served by a registry).
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
