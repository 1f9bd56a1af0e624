/*
 * Binds the eight view fields of XlsxFormulaInfoActivity to views found by id and clears them
 * again. The one-argument constructor looks them up in the window's decor view; unbind nulls every
 * field and may be called only once.
 */
package cc.norsavio.mobile.excel.app.Editor;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.norsavio.mobile.excel.app.R;

public class XlsxFormulaInfoActivity_ViewBinding implements Unbinder {
  private XlsxFormulaInfoActivity target;

  public XlsxFormulaInfoActivity_ViewBinding(XlsxFormulaInfoActivity target) {
    // Searches the whole window so ids anywhere in the activity's content are found; the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public XlsxFormulaInfoActivity_ViewBinding(XlsxFormulaInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view is not of the given
    // class; the quoted field name goes into that error message.
    target.tvExampleTitle = Utils.findRequiredViewAsType(source, R.id.tvExampleTitle, "field 'tvExampleTitle'", TextView.class);
    target.tvExplainTitle = Utils.findRequiredViewAsType(source, R.id.tvExplainTitle, "field 'tvExplainTitle'", TextView.class);
    target.tvDescTitle = Utils.findRequiredViewAsType(source, R.id.tvDescTitle, "field 'tvDescTitle'", TextView.class);
    target.tvExample = Utils.findRequiredViewAsType(source, R.id.tvExample, "field 'tvExample'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tvExplain, "field 'tvExplain'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.ibtnBack = Utils.findRequiredViewAsType(source, R.id.ibtnBack, "field 'ibtnBack'", ImageButton.class);
    target.navTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'navTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    XlsxFormulaInfoActivity target = this.target;
    // Nulling target first makes a second unbind fail fast with this exception instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvExampleTitle = null;
    target.tvExplainTitle = null;
    target.tvDescTitle = null;
    target.tvExample = null;
    target.tvExplain = null;
    target.tvDesc = null;
    target.ibtnBack = null;
    target.navTitle = null;
  }
}
