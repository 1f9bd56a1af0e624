/*
 * Panel of row, column and merge actions for the current cell selection. The constructor inflates
 * the layout, binds its views and wires clicks, in that order. setStyles passes in the selection's
 * StylesData, which sets the delete labels, which groups are shown and the merge button's state.
 * Clicks become OnXlsxListener calls, with 0 for above or left and 1 for below or right.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/**
 * 单元格更多操作
 */
public class XlsxCellSet extends LinearLayout implements View.OnClickListener {

    private View view;
    private LinearLayout.LayoutParams layoutParams;

    private TextView tvMergeCellAndCancel, tvAddRowAbove, tvAddRowBelow, tvDelRow, tvAddColLeft, tvAddColRight, tvDelCol;

    private LinearLayout llCol, llRow, llMerge;
    private OnXlsxListener onXlsxListener;
    /**
     * Last non-null selection styles given to setStyles; read both when redrawing and when the
     * merge button is clicked.
     */
    private StylesData stylesData;

    public XlsxCellSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with a null parent, so the root's XML layout parameters are not applied; the
        // explicit MATCH_PARENT parameters set next take their place.
        view = LayoutInflater.from(context).inflate(R.layout.xlsx_cell_set, null);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        // initViews must run before setListener, which dereferences the bound views.
        initViews();
        setListener();
        this.addView(view);
    }

    public void setOnXlsxListener(OnXlsxListener onXlsxListener) {
        this.onXlsxListener = onXlsxListener;
    }

    /**
     * A null argument is ignored, so the panel keeps showing the previous selection.
     */
    public void setStyles(StylesData stylesData) {
        if (stylesData != null) {
            this.stylesData = stylesData;
            setUIStyles();
        }
    }

    /**
     * Any exception while updating the views is caught and dropped, leaving whatever was already
     * applied.
     */
    private void setUIStyles() {
        if (stylesData != null) {
            try {
                // Labels carry the selected counts, e.g. a selection of 3 rows by 2 columns gives
                // 删除3行 and 删除2列.
                tvDelRow.setText("删除" + stylesData.getRowNum() + "行");
                tvDelCol.setText("删除" + stylesData.getColumnNum() + "列");

                // All three groups are made visible first, because an earlier selection may have
                // hidden them.
                llCol.setVisibility(View.VISIBLE);
                llRow.setVisibility(View.VISIBLE);
                llMerge.setVisibility(View.VISIBLE);

                // When the selection spans every column, e.g. 5 of 5, the column group is hidden.
                if (stylesData.getColumnNum() == stylesData.getAllColumnNum()) {
                    llCol.setVisibility(View.GONE);
                }
                if (stylesData.getRowNum() == stylesData.getAllRowNum()) {
                    llRow.setVisibility(View.GONE);
                }
                // These defaults stay in force for a single cell: the button is disabled, grey,
                // shows merge_cell text and the cancel-merge icon.
                int resColor = R.color.colorAAA;
                int resStr = R.string.merge_cell;
                int resIcon = R.mipmap.icon_cancel_merge;
                // Only a 1 by 1 selection disables merging; e.g. 2 rows by 1 column enables it.
                if (stylesData.getRowNum() <= 1 && stylesData.getColumnNum() <= 1) {
                    tvMergeCellAndCancel.setEnabled(false);
                } else {
                    tvMergeCellAndCancel.setEnabled(true);
                    resColor = R.color.color_404040;
                    // For a multi-cell selection, merged shows the cancel text with the cancel
                    // icon, unmerged shows the merge text with the merge icon.
                    if (stylesData.isMerge()) {
                        resStr = R.string.merge_cell_cancel;
                    } else {
                        resIcon = R.mipmap.icon_merge;
                    }
                }
                // setCompoundDrawables draws using the drawable's own bounds, so bounds are set to
                // its minimum size first or the icon would not appear.
                Drawable drawable = getResources().getDrawable(resIcon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvMergeCellAndCancel.setCompoundDrawables(drawable, null, null, null);
                tvMergeCellAndCancel.setTextColor(ContextCompat.getColor(getContext(), resColor));
                tvMergeCellAndCancel.setText(getResources().getString(resStr));

                // Checked last, so a selection of whole rows or whole columns hides the merge
                // group whatever state the button was given.
                if (stylesData.getRowNum() == stylesData.getAllRowNum() || stylesData.getColumnNum() == stylesData.getAllColumnNum()) {
                    llMerge.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
        }
    }

    private void setListener() {
        tvMergeCellAndCancel.setOnClickListener(this);
        tvAddRowAbove.setOnClickListener(this);
        tvAddRowBelow.setOnClickListener(this);
        tvDelRow.setOnClickListener(this);
        tvAddColLeft.setOnClickListener(this);
        tvAddColRight.setOnClickListener(this);
        tvDelCol.setOnClickListener(this);
    }

    private void initViews() {
        llCol = view.findViewById(R.id.llCol);
        llRow = view.findViewById(R.id.llRow);
        llMerge = view.findViewById(R.id.llMerge);
        tvMergeCellAndCancel = view.findViewById(R.id.tvMergeCellAndCancel);
        tvAddRowAbove = view.findViewById(R.id.tvAddRowAbove);
        tvAddRowBelow = view.findViewById(R.id.tvAddRowBelow);
        tvDelRow = view.findViewById(R.id.tvDelRow);
        tvAddColLeft = view.findViewById(R.id.tvAddColLeft);
        tvAddColRight = view.findViewById(R.id.tvAddColRight);
        tvDelCol = view.findViewById(R.id.tvDelCol);
    }

    /**
     * No action is taken until a listener is set; the merge button calls cancel or merge depending
     * on isMerge of the last styles passed in.
     */
    @Override
    public void onClick(View v) {
        if (onXlsxListener == null) {
            return;
        }
        int res = v.getId();
        if (res == R.id.tvMergeCellAndCancel) {
            if (stylesData.isMerge()) {
                onXlsxListener.cancelRangeMerge();
            } else {
                onXlsxListener.setRangeMerge();
            }
        } else if (res == R.id.tvAddRowAbove) {
            onXlsxListener.insertRow(0);
        } else if (res == R.id.tvAddRowBelow) {
            onXlsxListener.insertRow(1);
        } else if (res == R.id.tvDelRow) {
            onXlsxListener.deleteRow();
        } else if (res == R.id.tvAddColLeft) {
            onXlsxListener.insertColumn(0);
        } else if (res == R.id.tvAddColRight) {
            onXlsxListener.insertColumn(1);
        } else if (res == R.id.tvDelCol) {
            onXlsxListener.deleteColumn();
        }
    }
}
