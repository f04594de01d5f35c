/*
 * Shows saved destination alarms, one row per DestPlacesApiGetterSetter in the list passed to the
 * constructor, with the station name and alarm distance. The list is held by reference from the
 * caller. The delete icon removes the database record through Sqlite, removes the entry from that
 * same list, then asks the view to redraw.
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
import com.SellaRia.LiveDarshan.model.DestPlacesApiGetterSetter;
import com.SellaRia.LiveDarshan.utility.Sqlite;

import java.util.ArrayList;

public class DestinationAlarmAdapter extends BaseAdapter{

    Context context;
    LayoutInflater layoutInflater;
    Sqlite sqlite;
    /**
     * Holds only the item last bound in getView; each call overwrites it, and nothing else in this
     * class reads it.
     */
    DestPlacesApiGetterSetter destPlacesApiGetterSetter;
    ArrayList<DestPlacesApiGetterSetter> destPlacesList;

    public DestinationAlarmAdapter(Context context, ArrayList<DestPlacesApiGetterSetter> destPlacesList){
        this.context=context;
        this.destPlacesList =destPlacesList;
        this.layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return destPlacesList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_desination_list_child, null);
        }
        TextView txt_StationName=(TextView) convertView.findViewById(R.id.txt_station_name);
        TextView txt_DistanceAhead=(TextView) convertView.findViewById(R.id.txt_distance_ahead);
        ImageView img_ClearListItem=(ImageView) convertView.findViewById(R.id.img_clear_list_item);
        destPlacesApiGetterSetter=destPlacesList.get(position);

        txt_StationName.setText(destPlacesApiGetterSetter.getStation_name());
        // The stored distance gets a " km" suffix, so a value of 5 is shown as "5 km".
        txt_DistanceAhead.setText(String.valueOf(destPlacesApiGetterSetter.getStr_alarm_dist())+" km");

        img_ClearListItem.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sqlite = new Sqlite(context);
                // The alarm id is read from the element at position, so the database delete runs
                // before that element is removed from the list.
                sqlite.deleteDestData(destPlacesList.get(position).getId_dest_alarm());
                destPlacesList.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
