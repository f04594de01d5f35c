/*
 * Builds grid cells from three parallel arrays in which an image resource id, a main label and a
 * sub label share the same index. getCount uses only the length of nameArray. getView therefore
 * needs imagArray and nameArraySub to have at least that many entries, or the lookup at a higher
 * index throws ArrayIndexOutOfBoundsException.
 */
package com.SellaRia.LiveDarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;

public class GridviewAdapter extends BaseAdapter {

    Context context;
    String[] nameArray;
    /**
     * Drawable resource ids passed to setImageResource, aligned by index with nameArray.
     */
    int[] imagArray;
    LayoutInflater layoutInflater;
    /**
     * Secondary label for each cell, shown in txt_grid_item_name1.
     */
    String nameArraySub[];


    public GridviewAdapter(Context context, int[] imagArray, String nameArray[], String nameArraySub[]) {

        super();
        this.context=context;
        this.imagArray=imagArray;
        this.nameArray=nameArray;
        this.nameArraySub=nameArraySub;
        layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return nameArray.length;
    }

    @Override
    public Object getItem(int position) {
        return position;

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_grid_view_child, null);
        }

        TextView txtGridItemName1=(TextView) convertView.findViewById(R.id.txt_grid_item_name1);
        TextView txtGridItemName=(TextView) convertView.findViewById(R.id.txt_grid_item_name);
        ImageView ivGridItemImage=(ImageView) convertView.findViewById(R.id.iv_grid_item_image);

        // Position 2, for example, takes nameArray[2], nameArraySub[2] and imagArray[2], so
        // reordering one array without the others mismatches the cell.
        txtGridItemName.setText(nameArray[position]);
        txtGridItemName1.setText(nameArraySub[position]);
        ivGridItemImage.setImageResource(imagArray[position]);

        return convertView;
    }
}
