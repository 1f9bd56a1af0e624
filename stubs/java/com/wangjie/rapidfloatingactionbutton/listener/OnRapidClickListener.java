// Stand-in for the floating action button library's click listener, which its served release lacks.
package com.wangjie.rapidfloatingactionbutton.listener;

public interface OnRapidClickListener {
    void onRFABClick();
}
