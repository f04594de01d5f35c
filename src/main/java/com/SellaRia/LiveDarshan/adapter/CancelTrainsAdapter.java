/*
 * Feeds a list view with one row per cancelled-train JSON entry. The constructor keeps the
 * JSONArray and gets a LayoutInflater from the context. getCount reports the array length. getView
 * inflates or reuses a row and copies five strings out of the entry at that position. If reading a
 * field throws a JSONException, the rest of that row is left unfilled and the exception is only
 * printed; the row is still returned.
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

public class CancelTrainsAdapter extends BaseAdapter{
    /**
     * Each element is read in getView as an object with nested "train" (number, name, type),
     * "source" (name) and "dest" (name) objects.
     */
    JSONArray canceltrains_array;
    Context context;

    LayoutInflater layoutInflater;

    public CancelTrainsAdapter(Context context,
                                                   JSONArray canceltrains_array){

        super();
        this.context=context;
        this.canceltrains_array=canceltrains_array;

        layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return canceltrains_array.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the JSON object; callers read the entry from the array by
        // position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A non-null convertView is a recycled row, so inflation is skipped and only the texts
        // below are overwritten.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_cancel_trains_child, null);
        }

        TextView txtTrainNo=(TextView) convertView.findViewById(R.id.txt_train_no);
        TextView txtTrainName=(TextView) convertView.findViewById(R.id.txt_train_name);
        TextView txtTrainType=(TextView) convertView.findViewById(R.id.txt_train_type);
        TextView txtSource=(TextView) convertView.findViewById(R.id.txt_source);
        TextView txtDest=(TextView) convertView.findViewById(R.id.txt_dest);

        try {
            txtTrainNo.setText(canceltrains_array.getJSONObject(position).getJSONObject("train").getString("number"));
            txtTrainName.setText(canceltrains_array.getJSONObject(position).getJSONObject("train").getString("name"));
            txtTrainType.setText(canceltrains_array.getJSONObject(position).getJSONObject("train").getString("type"));
            txtSource.setText(canceltrains_array.getJSONObject(position).getJSONObject("source").getString("name"));
            txtDest.setText(canceltrains_array.getJSONObject(position).getJSONObject("dest").getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
