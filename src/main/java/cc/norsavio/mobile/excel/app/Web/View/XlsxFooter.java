/*
 * A bottom toolbar for a spreadsheet editor. It inflates one layout that holds a single-line cell
 * editor, a row of tool buttons and a menu area whose height follows the stored soft-keyboard
 * height. Taps and text edits go to one OnXlsxListener, which is also handed to the four
 * sub-panels (text format, cell style, cell settings, image) together with styles and the theme
 * color. Each panel button keeps UNSET or SETTING as its view tag. onClick flips that tag, opens
 * the matching panel through setTabLine and reports the new tag to the listener. Every click only
 * shows a toast until setSelecteCell(true) has run.
 */
package cc.norsavio.mobile.excel.app.Web.View;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Web.Callback.OnXlsxListener;
import cc.norsavio.mobile.excel.app.Web.data.BorderData;
import cc.norsavio.mobile.excel.app.Web.data.StylesData;

import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.StringUtils;
import com.telririx.bklib.utils.ToastUtils;

public class XlsxFooter extends LinearLayout implements View.OnClickListener {

    /**
     * These are the tag values kept on the four panel buttons: UNSET marks the panel as closed and
     * SETTING marks it as open. The same values are passed to the listener's setKeyBoard.
     */
    public final static int UNSET = 0;
    public final static int SETTING = 1;
    private View view;
    private LinearLayout llMenu;
    private View viewKeyboard;
    private View viewTextFormat;
    private View viewCellStyle;
    private View viewCellSetting;
    private View viewCellImg;
    private View viewSaveTime;
    private XlsxTextFormatView xlsxTextFormat;
    private ImageButton ibtnKeyboard;
    private ImageButton ibtnTextFormat;
    private ImageButton ibtnCellStyle;
    private ImageButton ibtnCellSetting;
    private ImageButton ibtnCellImg;
    private ImageButton ibtnSaveTime;
    private ImageButton ibtnEnter;
    private ImageButton ibtnFormula;
    private XlsxCellSet xlsxCellSetting;
    private XlsxEditText etCell;
    private XlsxCellStyle xlsxCellStyle;
    private OnXlsxListener onXlsxListener;
    /**
     * Gates every click in onClick and is set through setSelecteCell.
     */
    private boolean isSelectCell = false;
    private StylesData stylesData;
    private XlsxImage xlsxImg;
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Cleared for 80 ms after an IME next action, so a repeated editor event inside that window
     * does not advance the cell twice.
     */
    private boolean isNextCell = true;

    public XlsxFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without a parent, so the root's XML layout params are dropped.
        // Match-parent width and wrap-content height are supplied before addView.
        view = LayoutInflater.from(context).inflate(R.layout.xlsx_footer, null);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        // The order matters: initView must fill the fields before setListener and initSet
        // dereference them, or they throw NullPointerException.
        initView();
        setListener();
        initSet();
        // The menu takes the stored soft-keyboard height.
        setMenuHeight(SharedUtils.getSoftHeight(context));
        addView(view);
    }

    /**
     * Stores the listener and passes it to each sub-panel found in the layout, skipping any that
     * are null.
     */
    public void setOnXlsxListener(OnXlsxListener onXlsxListener) {
        this.onXlsxListener = onXlsxListener;
        if (xlsxTextFormat != null)
            xlsxTextFormat.setOnXlsxListener(onXlsxListener);
        if (xlsxCellSetting != null)
            xlsxCellSetting.setOnXlsxListener(onXlsxListener);
        if (xlsxCellStyle != null)
            xlsxCellStyle.setOnXlsxListener(onXlsxListener);
        if (xlsxImg != null)
            xlsxImg.setOnXlsxListener(onXlsxListener);
    }

    /**
     * 主题色替换
     */
    public void setThemeColor(String color) {
        if (xlsxTextFormat != null)
            xlsxTextFormat.setThemeColor(color);
        if (xlsxCellStyle != null)
            xlsxCellStyle.setThemeColor(color);
    }

    /**
     * 是否选择了单元格
     *
     * @param isSelectCell
     */
    public void setSelecteCell(boolean isSelectCell) {
        // The check reads the previous state, so focus is requested only when no cell was selected
        // before. This holds even if false is passed. The new value is stored afterwards.
        if (!this.isSelectCell) {
            etCell.requestFocus();
        }
        this.isSelectCell = isSelectCell;
    }

    /**
     * 设置边框样式对象
     *
     * @param borderData
     */
    public void setBorderData(BorderData borderData) {
        if (xlsxCellStyle != null)
            xlsxCellStyle.setBorderData(borderData);
    }

    public void setValue(String value) {
        // A non-empty value puts the cursor at its end, and null or empty clears the editor.
        // setText fires the TextWatcher below, so the listener then receives setCellValue or
        // clearCell.
        if (!StringUtils.isEmpty(value)) {
            etCell.setText(value);
            etCell.setSelection(value.length());
        } else {
            etCell.setText("");
        }
    }

    public void setStyles(StylesData stylesData) {
        // A null style object is ignored and the previous one is kept. Only the text format, cell
        // setting and image panels receive the styles here.
        if (stylesData != null) {
            this.stylesData = stylesData;
            if (xlsxTextFormat != null)
                xlsxTextFormat.setStyles(stylesData);
            if (xlsxCellSetting != null)
                xlsxCellSetting.setStyles(stylesData);
            if (xlsxImg != null)
                xlsxImg.setStyles(stylesData);
        }
    }

    /**
     * Shows the bare cell reference as the editor hint. It takes the text before the first colon,
     * then drops a sheet prefix before '!'. For example, "Sheet1!B3:C4" gives "B3" and "B3" gives
     * "B3", while a part with two or more '!' leaves the hint empty.
     */
    public void setCellTag(String tag) {
        if (etCell != null) {
            String cellTag = "";
            String[] tags = tag.split(":");
            if (tags.length >= 1) {
                String[] tags1 = tags[0].split("!");
                if (tags1.length == 1) {
                    cellTag = tags1[0];
                } else if (tags1.length == 2) {
                    cellTag = tags1[1];
                }
            }
            etCell.setHint(cellTag);
        }
    }

    private void setListener() {
        ibtnKeyboard.setOnClickListener(this);
        ibtnTextFormat.setOnClickListener(this);
        ibtnCellStyle.setOnClickListener(this);
        ibtnCellSetting.setOnClickListener(this);
        ibtnCellImg.setOnClickListener(this);
        ibtnSaveTime.setOnClickListener(this);
        etCell.setOnClickListener(this);
        ibtnEnter.setOnClickListener(this);
        ibtnFormula.setOnClickListener(this);
        setTextWatcher();
        setActionListener();
    }



    private void setActionListener() {
        etCell.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_NULL, as sent for an Enter key, counts, and only while the editor's IME
                // action is NEXT. Every action is still consumed by returning true.
                boolean res = actionId == EditorInfo.IME_NULL && etCell.getImeActions() == EditorInfo.IME_ACTION_NEXT;
                if (res && onXlsxListener != null && isNextCell) {
                    // Locks isNextCell before notifying the listener, so a second event within 80
                    // ms is dropped.
                    setNextCell();
                    onXlsxListener.setNextCell();
                }
                return true;
            }
        });
    }

    private void setNextCell() {
        isNextCell = false;
        // Runs on the handler field, which is created on the constructing thread's looper, to
        // restore the flag.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNextCell = true;
            }
        }, 80);
    }

    private void setTextWatcher() {
        etCell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onXlsxListener != null) {
                    String cell = s.toString();
                    // Scrolls only on a pure insert (count > 0, before == 0) or a pure delete
                    // (before > 0, count == 0). Typing one character gives before 0 and count 1,
                    // so it scrolls. Replacing existing text with both values nonzero does not
                    // scroll.
                    if (count > 0 && before == 0 || before > 0 && count == 0) {
                        onXlsxListener.scrollCell();
                    }
                    // Each change sends the full text to the listener, or clearCell when the
                    // editor becomes empty.
                    if (!StringUtils.isEmpty(cell))
                        onXlsxListener.setCellValue(cell);
                    else
                        onXlsxListener.clearCell();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        ibtnKeyboard = view.findViewById(R.id.ibtnKeyboard);
        ibtnTextFormat = view.findViewById(R.id.ibtnTextFormat);
        ibtnCellStyle = view.findViewById(R.id.ibtnCellStyle);
        ibtnCellSetting = view.findViewById(R.id.ibtnCellSetting);
        ibtnCellImg = view.findViewById(R.id.ibtnCellImg);
        ibtnEnter = view.findViewById(R.id.ibtnEnter);
        ibtnFormula = view.findViewById(R.id.ibtnFormula);
        ibtnSaveTime = view.findViewById(R.id.ibtnSaveTime);
        etCell = view.findViewById(R.id.etCell);
        viewKeyboard = view.findViewById(R.id.viewKeyboard);
        viewTextFormat = view.findViewById(R.id.viewTextFormat);
        viewCellStyle = view.findViewById(R.id.viewCellStyle);
        viewCellSetting = view.findViewById(R.id.viewCellSetting);
        viewCellImg = view.findViewById(R.id.viewCellImg);
        viewSaveTime = view.findViewById(R.id.viewSaveTime);
        llMenu = view.findViewById(R.id.llMenu);
        xlsxTextFormat = view.findViewById(R.id.xlsxTextFormat);
        xlsxCellSetting = view.findViewById(R.id.xlsxCellSetting);
        xlsxCellStyle = view.findViewById(R.id.xlsxCellStyle);
        xlsxImg = view.findViewById(R.id.xlsxImg);
    }

    //切换底部菜单标签，0为键盘输入
    public void setTabLine(int position) {
        // A value of -1 does nothing while the menu is open. With the menu hidden it only hides
        // every marker and panel, without showing the menu.
        if (position == -1 && llMenu.getVisibility() == VISIBLE) {
            return;
        }

        // All markers and panels are hidden first, so at most one panel is visible after the call.
        viewKeyboard.setVisibility(View.GONE);
        viewTextFormat.setVisibility(View.GONE);
        viewCellStyle.setVisibility(View.GONE);
        viewCellSetting.setVisibility(View.GONE);
        viewCellImg.setVisibility(View.GONE);
        xlsxTextFormat.setVisibility(View.GONE);
        xlsxCellStyle.setVisibility(View.GONE);
        xlsxCellSetting.setVisibility(View.GONE);
        xlsxImg.setVisibility(View.GONE);
        // Any positive position shows the menu, but nothing here hides it. Position 0 leaves its
        // visibility as it was.
        if (position > 0) {
            llMenu.setVisibility(View.VISIBLE);
        }
        // Position 0 resets the icons and the tags, so the next tap on any tab opens it.
        if (position == 0) {
            viewKeyboard.setVisibility(VISIBLE);
            ibtnTextFormat.setImageDrawable(getResources().getDrawable(R.mipmap.icon_word_set));
            ibtnTextFormat.setTag(UNSET);
            ibtnCellStyle.setImageDrawable(getResources().getDrawable(R.mipmap.icon_form));
            ibtnCellStyle.setTag(UNSET);
            ibtnCellSetting.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sheet_set));
            ibtnCellSetting.setTag(UNSET);
            ibtnCellImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_picture));
            ibtnCellImg.setTag(UNSET);
        } else if (position == 1) {
            ibtnTextFormat.setTag(SETTING);
            ibtnTextFormat.setImageDrawable(getResources().getDrawable(R.mipmap.icon_word_select));
            xlsxTextFormat.setVisibility(View.VISIBLE);
            ibtnCellStyle.setImageDrawable(getResources().getDrawable(R.mipmap.icon_form));
            ibtnCellStyle.setTag(UNSET);
            ibtnCellSetting.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sheet_set));
            ibtnCellSetting.setTag(UNSET);
            ibtnCellImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_picture));
            ibtnCellImg.setTag(UNSET);
        } else if (position == 2) {
            ibtnCellStyle.setTag(SETTING);
            ibtnCellStyle.setImageDrawable(getResources().getDrawable(R.mipmap.icon_form_green));
            xlsxCellStyle.setVisibility(VISIBLE);
            ibtnTextFormat.setImageDrawable(getResources().getDrawable(R.mipmap.icon_word_set));
            ibtnTextFormat.setTag(UNSET);
            ibtnCellSetting.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sheet_set));
            ibtnCellSetting.setTag(UNSET);
            ibtnCellImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_picture));
            ibtnCellImg.setTag(UNSET);
        } else if (position == 3) {
            ibtnCellSetting.setTag(SETTING);
            ibtnCellSetting.setImageDrawable(getResources().getDrawable(R.mipmap.icon_cellset_green));
            xlsxCellSetting.setVisibility(VISIBLE);
            ibtnCellStyle.setImageDrawable(getResources().getDrawable(R.mipmap.icon_form));
            ibtnCellStyle.setTag(UNSET);
            ibtnTextFormat.setImageDrawable(getResources().getDrawable(R.mipmap.icon_word_set));
            ibtnTextFormat.setTag(UNSET);
            ibtnCellImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_picture));
            ibtnCellImg.setTag(UNSET);
        } else if (position == 4) {
            ibtnCellImg.setTag(SETTING);
            ibtnCellImg.setImageDrawable(getResources().getDrawable(R.mipmap.icon_picture_green));
            xlsxImg.setVisibility(VISIBLE);
            ibtnCellStyle.setImageDrawable(getResources().getDrawable(R.mipmap.icon_form));
            ibtnCellStyle.setTag(UNSET);
            ibtnTextFormat.setImageDrawable(getResources().getDrawable(R.mipmap.icon_word_set));
            ibtnTextFormat.setTag(UNSET);
            ibtnCellSetting.setImageDrawable(getResources().getDrawable(R.mipmap.icon_sheet_set));
            ibtnCellSetting.setTag(UNSET);
        }
    }

    /**
     * Puts all four panel buttons back to UNSET and hides the menu and every panel. Unlike
     * setTabLine(0), it leaves the icons and the keyboard marker untouched.
     */
    public void initSet() {
        ibtnTextFormat.setTag(UNSET);
        ibtnCellStyle.setTag(UNSET);
        ibtnCellSetting.setTag(UNSET);
        ibtnCellImg.setTag(UNSET);
        llMenu.setVisibility(GONE);
        xlsxTextFormat.setVisibility(GONE);
        xlsxCellStyle.setVisibility(GONE);
        xlsxCellSetting.setVisibility(GONE);
        xlsxImg.setVisibility(GONE);
    }


    //设置菜单高度
    public void setMenuHeight(int height) {
        // Gives the menu a fixed height in pixels. The layoutParams field then refers to the
        // menu's params instead of the root view's.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        llMenu.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // This also covers taps on the editor itself.
        if (!isSelectCell) {
            ToastUtils.show(getContext(), "请选择单元格");
            return;
        }
        if (onXlsxListener == null)
            return;
        //输入模式显示
        if (v.getId() == R.id.ibtnKeyboard) {
            onXlsxListener.setKeyBoard(XlsxFooter.UNSET);
        }
        //字体格式
        else if (v.getId() == R.id.ibtnTextFormat) {
            // Disables the button for 500 ms to absorb double taps before its tag is read.
            setBtnEnabled(ibtnTextFormat);
            int tag = (int) v.getTag();
            // A closed button (UNSET) becomes SETTING and panel 1 is shown. An open one sends
            // UNSET, and nothing here changes the panel or the tag; setTabLine(0) is what resets
            // them.
            tag = tag == XlsxFooter.SETTING ? XlsxFooter.UNSET : XlsxFooter.SETTING;
            if (tag == XlsxFooter.SETTING)
                setTabLine(1);
            onXlsxListener.setKeyBoard(tag);
        }
        //窗格样式
        else if (v.getId() == R.id.ibtnCellStyle) {
            setBtnEnabled(ibtnCellStyle);
            int tag = (int) v.getTag();
            tag = tag == XlsxFooter.SETTING ? XlsxFooter.UNSET : XlsxFooter.SETTING;
            if (tag == XlsxFooter.SETTING)
                setTabLine(2);
            onXlsxListener.setKeyBoard(tag);
        }
        //窗格设置
        else if (v.getId() == R.id.ibtnCellSetting) {
            setBtnEnabled(ibtnCellSetting);
            int tag = (int) v.getTag();
            tag = tag == XlsxFooter.SETTING ? XlsxFooter.UNSET : XlsxFooter.SETTING;
            if (tag == XlsxFooter.SETTING)
                setTabLine(3);
            onXlsxListener.setKeyBoard(tag);
        }
        //图片/多媒体
        else if (v.getId() == R.id.ibtnCellImg) {
            setBtnEnabled(ibtnCellImg);
            int tag = (int) v.getTag();
            tag = tag == XlsxFooter.SETTING ? XlsxFooter.UNSET : XlsxFooter.SETTING;
            if (tag == XlsxFooter.SETTING)
                setTabLine(4);
            onXlsxListener.setKeyBoard(tag);
        }
        //保存
        else if (v.getId() == R.id.ibtnSaveTime) {
            onXlsxListener.onSave();
        }
        //单元格输入
        else if (v.getId() == R.id.etCell) {
            onXlsxListener.scrollCell();
        }
        //回车
        else if (v.getId() == R.id.ibtnEnter) {
            onXlsxListener.setEnter();
            // append fires the TextWatcher, so the new line also reaches the listener through
            // setCellValue.
            etCell.append("\n");
        }
        //公式
        else if (v.getId() == R.id.ibtnFormula) {
            onXlsxListener.onFormula();
        }
    }

    private Handler handler = new Handler();

    /**
     * Null buttons are ignored. Re-enabling runs on the handler after 500 ms.
     */
    private void setBtnEnabled(ImageButton ibtn) {
        if (ibtn == null) {
            return;
        }
        ibtn.setEnabled(false);
        //延时500毫秒设置按钮可以点击
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ibtn.setEnabled(true);
            }
        }, 500);
    }
}
