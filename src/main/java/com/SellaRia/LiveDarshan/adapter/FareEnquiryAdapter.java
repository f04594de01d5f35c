/*
 * Lists train fares by class. Each element of the JSONArray given to the constructor becomes one
 * row, and getView copies its "name" and "fare" strings into two text views. A row view is
 * inflated only when no recycled convertView is supplied.
 */
package com.SellaRia.LiveDarshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;

import org.json.JSONArray;
import org.json.JSONException;

public class FareEnquiryAdapter extends BaseAdapter{

    Context context;
    JSONArray jsonArray;

    LayoutInflater layoutInflater;

    public FareEnquiryAdapter(Context context, JSONArray jsonArray){

        super();
        this.context=context;
        this.jsonArray=jsonArray;

        layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the JSON entry.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_train_fare_child, null);
        }

        TextView txt_classes=(TextView) convertView.findViewById(R.id.txt_classes);
        TextView txt_fare=(TextView) convertView.findViewById(R.id.txt_fare);

        // If "name" is missing, "fare" is not set either. The JSONException is printed, and the
        // row keeps whatever text it already held, which for a recycled view is an earlier row's
        // value.
        try {
            txt_classes.setText(jsonArray.getJSONObject(position).getString("name"));
            txt_fare.setText(jsonArray.getJSONObject(position).getString("fare"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
