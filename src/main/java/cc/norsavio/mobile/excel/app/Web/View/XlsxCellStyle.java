/*
 * Panel for choosing a border line style and which borders of the selection to draw. Line styles
 * are sent as codes 1 for thin, 13 for thick and 4 for dotted, and placements as fixed border-type
 * strings. setBorderData marks the current line style in themeColor and hands the border colour to
 * the embedded XlsxColor picker, so setThemeColor should be called before it for the highlight to
 * use the chosen colour.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Web.Callback.OnXlsxListener;
import cc.norsavio.mobile.excel.app.Web.data.BorderData;

import com.telririx.bklib.utils.StringUtils;

/**
 * 边框样式页面
 */
public class XlsxCellStyle extends LinearLayout implements View.OnClickListener {

    private View view;
    private TextView tvThinLine, tvThickLine, tvDottedLine;
    private LinearLayout.LayoutParams layoutParams;
    private ImageButton ibtnBorderAll, ibtnBorderOutline,
            ibtnBorderInside, ibtnBorderNone, ibtnBorderLeft, ibtnBorderRight,
            ibtnBorderTop, ibtnBorderBottom;
    /**
     * Colour picker inside the inflated layout, bound in initViews and given the listener in
     * BORDER mode.
     */
    private XlsxColor xlsxColor;
    //边框样式颜色
    private String themeColor = "#A00188fb";
    private OnXlsxListener onXlsxListener;

    public XlsxCellStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null parent, so explicit MATCH_PARENT parameters are set on the root
        // before it is added.
        view = LayoutInflater.from(context).inflate(R.layout.xlsx_cell_style, null);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        initViews();
        setListener();
        this.addView(view);
    }

    /**
     * Clicks on this panel are ignored until a listener has been given here.
     */
    public void setOnXlsxListener(OnXlsxListener onXlsxListener) {
        this.onXlsxListener = onXlsxListener;
        if (xlsxColor != null) {
            // BORDER is passed as the mode for the embedded color picker; xlsxColor is bound in the
            // constructor, so this always runs.
            xlsxColor.setOnXlsxListener(onXlsxListener, XlsxColor.BORDER);
        }
    }

    /**
     * 设置选中边框样式
     */
    public void setThemeColor(String themeColor) {
        // Drops the first character and prefixes A0 as the alpha byte, so "#0188FB" becomes
        // "#A00188FB"; the argument must be non-null and of the form #RRGGBB for Color.parseColor
        // to accept the result.
        this.themeColor = "#A0" + themeColor.substring(1);
    }

    public void setBorderData(BorderData borderData) {
        if (borderData != null) {
            try {
                // All three labels return to the neutral colour first, so only the current style
                // stays highlighted.
                tvThinLine.setTextColor(ContextCompat.getColor(getContext(), R.color.color_404040));
                tvDottedLine.setTextColor(ContextCompat.getColor(getContext(), R.color.color_404040));
                tvThickLine.setTextColor(ContextCompat.getColor(getContext(), R.color.color_404040));

                // These codes are the same ones sent in onClick; any other style value leaves no
                // label highlighted.
                if (borderData.getBorderStyle() == 1) {
                    // Color.parseColor throws on a malformed themeColor; the exception is caught
                    // below, leaving the labels in the neutral colour.
                    tvThinLine.setTextColor(Color.parseColor(themeColor));
                } else if (borderData.getBorderStyle() == 4) {
                    tvDottedLine.setTextColor(Color.parseColor(themeColor));
                } else if (borderData.getBorderStyle() == 13) {
                    tvThickLine.setTextColor(Color.parseColor(themeColor));
                }
                // An empty or null border colour leaves the picker's current colour unchanged.
                if (!StringUtils.isEmpty(borderData.getBorderColor())) {
                    if (xlsxColor != null) {
                        xlsxColor.setTextColor(borderData.getBorderColor());
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void setListener() {
        ibtnBorderAll.setOnClickListener(this);
        ibtnBorderOutline.setOnClickListener(this);
        ibtnBorderInside.setOnClickListener(this);
        ibtnBorderNone.setOnClickListener(this);
        ibtnBorderLeft.setOnClickListener(this);
        ibtnBorderRight.setOnClickListener(this);
        ibtnBorderTop.setOnClickListener(this);
        ibtnBorderBottom.setOnClickListener(this);
        tvThinLine.setOnClickListener(this);
        tvThickLine.setOnClickListener(this);
        tvDottedLine.setOnClickListener(this);
    }

    private void initViews() {
        xlsxColor = view.findViewById(R.id.xlsxColor);
        ibtnBorderAll = view.findViewById(R.id.ibtnBorderAll);
        ibtnBorderOutline = view.findViewById(R.id.ibtnBorderOutline);
        ibtnBorderInside = view.findViewById(R.id.ibtnBorderInside);
        ibtnBorderNone = view.findViewById(R.id.ibtnBorderNone);
        ibtnBorderLeft = view.findViewById(R.id.ibtnBorderLeft);
        ibtnBorderRight = view.findViewById(R.id.ibtnBorderRight);
        ibtnBorderTop = view.findViewById(R.id.ibtnBorderTop);
        ibtnBorderBottom = view.findViewById(R.id.ibtnBorderBottom);
        tvThinLine = view.findViewById(R.id.tvThinLine);
        tvThickLine = view.findViewById(R.id.tvThickLine);
        tvDottedLine = view.findViewById(R.id.tvDottedLine);
    }

    @Override
    public void onClick(View v) {
        if (onXlsxListener == null) {
            return;
        }
        int res = v.getId();
        // Line-style codes match those read back in setBorderData: 1 thin, 13 thick, 4 dotted.
        if (res == R.id.tvThinLine) {
            onXlsxListener.setBorderStyle(1);
        } else if (res == R.id.tvThickLine) {
            onXlsxListener.setBorderStyle(13);
        } else if (res == R.id.tvDottedLine) {
            onXlsxListener.setBorderStyle(4);
        } else if (res == R.id.ibtnBorderAll) {
            // Placement buttons pass fixed border-type strings unchanged to the listener, one per
            // button.
            onXlsxListener.setBorderType("border-all");
        } else if (res == R.id.ibtnBorderOutline) {
            onXlsxListener.setBorderType("border-outside");
        } else if (res == R.id.ibtnBorderInside) {
            onXlsxListener.setBorderType("border-inside");
        } else if (res == R.id.ibtnBorderNone) {
            onXlsxListener.setBorderType("border-none");
        } else if (res == R.id.ibtnBorderLeft) {
            onXlsxListener.setBorderType("border-left");
        } else if (res == R.id.ibtnBorderRight) {
            onXlsxListener.setBorderType("border-right");
        } else if (res == R.id.ibtnBorderTop) {
            onXlsxListener.setBorderType("border-top");
        } else if (res == R.id.ibtnBorderBottom) {
            onXlsxListener.setBorderType("border-bottom");
        }
    }
}
