package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
        return getImeOptions() & EditorInfo.IME_MASK_ACTION;
    }
}
