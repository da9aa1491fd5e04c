/*
 * Holds the suggestion rows for a list view and draws each as one line of text showing its display
 * name. Callers replace the whole list with setItems or empty it with clear, and both notify the
 * list so it redraws. getSuggestion lets click handlers read the row at a position.
 */
package com.cyderix.kaizouba.module.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.module.search.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果适配器
 */

public class SearchAssoAdapter extends BaseAdapter{

    /**
     * Read once when the class is first loaded, so the application context must already be
     * available by then.
     */
    public static final String mainTypeText = AppApplication.getContext().getString(R.string.search_asso_main_type_text);

    /**
     * Never reassigned, so the adapter always works on its own list rather than on the caller's.
     */
    private List<SearchSuggestion> items=new ArrayList<SearchSuggestion>();


    public SearchSuggestion getSuggestion(int position){
        return items.get(position);
    }

    public void clear(){
        if(items!=null){
            items.clear();
        }
        notifyDataSetChanged();
    }
    /**
     * 设置搜索列表
     * @param suggestions
     */
    public void setItems(List<SearchSuggestion> suggestions){
        // Copies the given rows into the adapter's own list. A null or empty argument leaves the
        // list empty, so setItems(null) shows no rows.
        items.clear();
        if(suggestions!=null&&suggestions.size()>0){
            items.addAll(suggestions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items!=null?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchSuggestion item=items.get(position);
        ViewHolder holder=null;
        // A new row is inflated and tagged with its holder only when the list has no row to
        // recycle. A recycled row already carries its holder in the tag.
        if(convertView==null){
             convertView= LayoutInflater.from(AppApplication.getContext()).inflate(R.layout.layout_asso_item,parent,false);
            holder=new ViewHolder();
            holder.textView= (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        holder=(ViewHolder)convertView.getTag();
        if(item!=null){
            if(!StringUtils.isBlank(item.getShowName())){
                holder.textView.setText(item.getShowName());
            } else {
                holder.textView.setText("");
            }
        }
        return convertView;
    }

    public class ViewHolder{
        TextView textView;
    }
}
