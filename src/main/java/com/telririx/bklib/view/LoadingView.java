package com.telririx.bklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The in-page loading spinner that layouts place with id loadingView; BaseActivity.disMissLoading
 * hides it.
 */
public class LoadingView extends ProgressBar {

    /**
     * Layout inflation calls this two-argument constructor, so a loadingView tag in XML needs it.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // It only shows that work is running, never a fraction done.
        setIndeterminate(true);
    }
}
