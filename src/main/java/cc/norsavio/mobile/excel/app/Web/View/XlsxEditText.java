package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The footer's cell editor.
 */
public class XlsxEditText extends EditText {

    public XlsxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The IME action set on the editor (imeOptions without its flags), e.g.
     * EditorInfo.IME_ACTION_NEXT.
     */
    public int getImeActions() {
        // For example, IME_ACTION_NEXT | IME_FLAG_NO_EXTRACT_UI gives IME_ACTION_NEXT (5).
        return getImeOptions() & EditorInfo.IME_MASK_ACTION;
    }

    /**
     * The keyboard's action key (Next here), and an Enter key that newer systems report with that
     * action, reach the listener as IME_NULL, the Enter key's form that the footer acts on.
     */
    @Override
    public void setOnEditorActionListener(final OnEditorActionListener listener) {
        // A null listener is passed through, so it still clears the previous one.
        super.setOnEditorActionListener(listener == null ? null : new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With no action set, getImeActions is IME_ACTION_UNSPECIFIED (0), the same value
                // as IME_NULL.
                return listener.onEditorAction(v, actionId == getImeActions() ? EditorInfo.IME_NULL : actionId, event);
            }
        });
    }
}
