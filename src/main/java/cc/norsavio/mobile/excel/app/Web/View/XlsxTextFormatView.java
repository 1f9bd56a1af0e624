/*
 * A formatting panel that inflates xlsx_text_format and adds one label per preset font size. It
 * forwards every tap to OnXlsxListener as a style command. The selection's StylesData is read only
 * to mark the background label, which setThemeColor and setStyles both repaint. The embedded
 * XlsxColor sends font colours directly to the same listener once setOnXlsxListener wires it.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Web.Callback.OnXlsxListener;
import cc.norsavio.mobile.excel.app.Web.data.StylesData;

import com.telririx.bklib.utils.StringUtils;

/**
 * 文字格式页面: bold, italic, underline, strike-through, alignment, font size, font colour and
 * the background highlight of the selected cells.
 */
public class XlsxTextFormatView extends LinearLayout implements View.OnClickListener {

    /**
     * Preset sizes in display order; each becomes a label whose Integer tag is sent to
     * setFontSize.
     */
    private final static int[] fontSizes = {9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 36};
    private View view;
    private TextView tvBold, tvItalic, tvUnderline, tvStrikeThrough,
            tvJustifyLeft, tvJustifyCenter, tvJustifyRight,
            tvVerticalTop, tvVerticalCenter, tvVerticalBottom, tvBackgroundColor;
    private LinearLayout llFontSize;
    private XlsxColor xlsxFontColor;
    private OnXlsxListener onXlsxListener;
    /**
     * The default theme colour, used for the background label while the selection has a
     * background.
     */
    private String themeColor = "#0188fb";
    /**
     * The last selection state from setStyles; only its background colour is read here.
     */
    private StylesData stylesData;

    public XlsxTextFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.xlsx_text_format, null);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initViews must run before setListener, which attaches listeners to the size labels that
        // initViews creates.
        initViews();
        setListener();
        addView(view);
    }

    public void setOnXlsxListener(OnXlsxListener onXlsxListener) {
        this.onXlsxListener = onXlsxListener;
        // Also hands the listener to the colour row in FONT mode, so its taps set the font colour.
        xlsxFontColor.setOnXlsxListener(onXlsxListener, XlsxColor.FONT);
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
        setUIStyles();
    }

    public void setStyles(StylesData stylesData) {
        this.stylesData = stylesData;
        setUIStyles();
    }

    /**
     * The highlight label takes the theme colour while the selection has a background, i.e. while
     * a tap on it would clear the background (see XlsxEditorActivity.setBackgroundColor).
     */
    private void setUIStyles() {
        boolean highlighted = false;
        if (stylesData != null) {
            String bgColor = stylesData.getBackgroundColor();
            // A colour that StringUtils.isEmpty rejects, or white with case and outer spaces
            // ignored, leaves the label unmarked. For example " #ffffff " stays unmarked, while
            // "#FFFF00" is marked.
            highlighted = !StringUtils.isEmpty(bgColor) && !bgColor.trim().equalsIgnoreCase("#FFFFFF");
        }
        tvBackgroundColor.setSelected(highlighted);
        // Covers a theme colour that Color.parseColor rejects by falling back to the default text
        // colour.
        try {
            tvBackgroundColor.setTextColor(highlighted ? Color.parseColor(themeColor)
                    : ContextCompat.getColor(getContext(), R.color.xlsx_view_text));
        } catch (Exception e) {
            tvBackgroundColor.setTextColor(ContextCompat.getColor(getContext(), R.color.xlsx_view_text));
        }
    }

    private void initViews() {
        tvBold = view.findViewById(R.id.tvBold);
        tvItalic = view.findViewById(R.id.tvItalic);
        tvUnderline = view.findViewById(R.id.tvUnderline);
        tvStrikeThrough = view.findViewById(R.id.tvStrikeThrough);
        tvJustifyLeft = view.findViewById(R.id.tvJustifyLeft);
        tvJustifyCenter = view.findViewById(R.id.tvJustifyCenter);
        tvJustifyRight = view.findViewById(R.id.tvJustifyRight);
        tvVerticalTop = view.findViewById(R.id.tvVerticalTop);
        tvVerticalCenter = view.findViewById(R.id.tvVerticalCenter);
        tvVerticalBottom = view.findViewById(R.id.tvVerticalBottom);
        tvBackgroundColor = view.findViewById(R.id.tvBackgroundColor);
        llFontSize = view.findViewById(R.id.llFontSize);
        xlsxFontColor = view.findViewById(R.id.xlsxFontColor);
        // Paint flags make the underline and strike-through labels show their own effect.
        tvUnderline.setPaintFlags(tvUnderline.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvStrikeThrough.setPaintFlags(tvStrikeThrough.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // One label per size; its tag is the size sent.
        for (int size : fontSizes) {
            // Inflated with llFontSize as parent but not attached, so the item layout's params
            // apply; addView then attaches it.
            TextView tvSize = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.xlsx_font_size_item, llFontSize, false);
            tvSize.setText(String.valueOf(size));
            tvSize.setTag(size);
            llFontSize.addView(tvSize);
        }
        // Runs once while the styles are still null, so the background label starts unmarked in
        // the default text colour.
        setUIStyles();
    }

    private void setListener() {
        tvBold.setOnClickListener(this);
        tvItalic.setOnClickListener(this);
        tvUnderline.setOnClickListener(this);
        tvStrikeThrough.setOnClickListener(this);
        tvJustifyLeft.setOnClickListener(this);
        tvJustifyCenter.setOnClickListener(this);
        tvJustifyRight.setOnClickListener(this);
        tvVerticalTop.setOnClickListener(this);
        tvVerticalCenter.setOnClickListener(this);
        tvVerticalBottom.setOnClickListener(this);
        tvBackgroundColor.setOnClickListener(this);
        // Size labels get the same handler; onClick tells them apart by their Integer tag.
        for (int i = 0; i < llFontSize.getChildCount(); i++) {
            llFontSize.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before setOnXlsxListener are dropped.
        if (onXlsxListener == null) {
            return;
        }
        int res = v.getId();
        if (res == R.id.tvBold) {
            onXlsxListener.setBold();
        } else if (res == R.id.tvItalic) {
            onXlsxListener.setItalic();
        } else if (res == R.id.tvUnderline) {
            onXlsxListener.setUnderline();
        } else if (res == R.id.tvStrikeThrough) {
            onXlsxListener.setStrikeThrough();
        } else if (res == R.id.tvJustifyLeft) {
            onXlsxListener.setJustifyLeft();
        } else if (res == R.id.tvJustifyCenter) {
            onXlsxListener.setJustifyCenter();
        } else if (res == R.id.tvJustifyRight) {
            onXlsxListener.setJustifyRight();
        } else if (res == R.id.tvVerticalTop) {
            onXlsxListener.setVerticalTop();
        } else if (res == R.id.tvVerticalCenter) {
            onXlsxListener.setVerticalCenter();
        } else if (res == R.id.tvVerticalBottom) {
            onXlsxListener.setVerticalBottom();
        } else if (res == R.id.tvBackgroundColor) {
            // Sends no colour; the listener decides what the tap does to the background.
            onXlsxListener.setBackgroundColor();
        } else if (v.getTag() instanceof Integer) {
            onXlsxListener.setFontSize((int) v.getTag());
        }
    }
}
