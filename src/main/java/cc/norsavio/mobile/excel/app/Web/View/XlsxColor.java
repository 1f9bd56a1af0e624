/*
 * Builds a row of nine 28dp colour squares, each tagged with its hex string. A tap first repaints
 * the row to mark the tapped square. Then, if a listener is set, it passes the hex string on
 * according to the mode given with that listener.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cc.norsavio.mobile.excel.app.Web.Callback.OnXlsxListener;

/**
 * A row of colour swatches. A tap sends the colour as the font colour (mode FONT) or the border
 * colour (mode BORDER) and marks that swatch.
 */
public class XlsxColor extends LinearLayout implements View.OnClickListener {

    public final static int FONT = 1;
    public final static int BORDER = 2;
    /**
     * Each entry must parse with Color.parseColor, since setTextColor paints every swatch from its
     * tag.
     */
    private final static String[] colors = {"#41464b", "#000000", "#ffffff", "#ff0000", "#ff9900",
            "#ffd700", "#1fbb7d", "#0188fb", "#7030a0"};
    private OnXlsxListener onXlsxListener;
    private int mode = FONT;

    public XlsxColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = dp(28);
        int margin = dp(6);
        for (String color : colors) {
            View swatch = new View(context);
            swatch.setTag(color);
            swatch.setOnClickListener(this);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(swatch, params);
        }
        // Paints all swatches unselected, because an empty string matches no tag.
        setTextColor("");
    }

    /**
     * The listener and the mode are set together; until then a tap only changes the marking.
     */
    public void setOnXlsxListener(OnXlsxListener onXlsxListener, int mode) {
        this.onXlsxListener = onXlsxListener;
        this.mode = mode;
    }

    /**
     * Marks the swatch of this colour (case ignored); a colour not in the row marks none.
     */
    public void setTextColor(String color) {
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            boolean selected = ((String) swatch.getTag()).equalsIgnoreCase(color);
            // A new drawable is made for each swatch on every call: the selected one gets a 3dp
            // #9B9B9B border, the others 1dp #DDDDDD.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor((String) swatch.getTag()));
            drawable.setStroke(selected ? dp(3) : dp(1), Color.parseColor(selected ? "#9B9B9B" : "#DDDDDD"));
            swatch.setBackground(drawable);
            swatch.setSelected(selected);
        }
    }

    @Override
    public void onClick(View v) {
        String color = (String) v.getTag();
        setTextColor(color);
        if (onXlsxListener == null) {
            return;
        }
        // Only BORDER routes to setBorderColor; FONT or any other mode sends the font colour.
        if (mode == BORDER) {
            onXlsxListener.setBorderColor(color);
        } else {
            onXlsxListener.setFontColor(color);
        }
    }

    /**
     * Converts dp to whole pixels for the screen density, truncating, e.g. 28dp at density 2.75
     * gives 77.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
