/*
 * Backs a ListView-style list of FormulaBean items, each showing its tag text as the name and a
 * help icon. getView reuses convertView, keeping a FormulaView holder in the view's tag so lookups
 * happen only on inflation. Tapping the help icon starts XlsxFormulaInfoActivity with that row's
 * bean as the "formula" extra.
 */
package cc.norsavio.mobile.excel.app.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Editor.XlsxFormulaInfoActivity;
import cc.norsavio.mobile.excel.app.R;

import com.longtu.base.util.StringUtils;
import com.telririx.bklib.bean.FormulaBean;

import java.io.Serializable;
import java.util.List;

public class FormulaAdapter extends BaseAdapter {
    private List<FormulaBean> listFormulas;

    public FormulaAdapter(List<FormulaBean> listFormulas){
        this.listFormulas = listFormulas;
    }

    @Override
    public int getCount() {
        return listFormulas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FormulaBean; callers needing the bean must read it
        // from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FormulaView holder = null;

        if(convertView == null) {
            // Inflated without a parent, so the item's root layout parameters are not applied from
            // a parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.formula_item, null);

            holder = new FormulaView();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.ivHelp = convertView.findViewById(R.id.ivHelp);
            holder.viewLine = convertView.findViewById(R.id.viewLine);

            convertView.setTag(holder);
        } else {
            holder = (FormulaView)convertView.getTag();
        }

        holder.viewLine.setVisibility(View.VISIBLE);

        // The last row hides its divider.
        if(position == listFormulas.size() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        }

        // An empty tag clears the name the recycled view last showed.
        if(!StringUtils.isEmpty(listFormulas.get(position).getTag())) {
            holder.tvName.setText(listFormulas.get(position).getTag());
        } else {
            holder.tvName.setText("");
        }

        // A fresh listener is set on each bind, capturing this call's position. The Serializable
        // cast succeeds only if FormulaBean implements Serializable; otherwise a
        // ClassCastException is thrown on tap.
        holder.ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), XlsxFormulaInfoActivity.class);
                intent.putExtra("formula", (Serializable) listFormulas.get(position));
                parent.getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holder for the three views looked up once per inflated row.
     */
    class FormulaView {
        TextView tvName;
        ImageView ivHelp;
        View viewLine;
    }
}
