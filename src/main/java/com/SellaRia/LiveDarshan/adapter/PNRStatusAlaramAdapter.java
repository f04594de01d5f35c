/*
 * Lists saved PNR alarms. Each row shows the PNR number, train name and boarding date, with a
 * switch and a delete icon. The switch writes "Y" or "N" for that PNR id through
 * Sqlite.updatePNRAlarm, and only when turned on does it also start PNRStatusAlarmService. The
 * delete icon removes the database record and the list entry, then refreshes. The list is the
 * caller's own object, so removals are visible to the caller too.
 */
package com.SellaRia.LiveDarshan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.model.PNRStatusAlarmGetterSetter;
import com.SellaRia.LiveDarshan.utility.PNRStatusAlarmService;
import com.SellaRia.LiveDarshan.utility.Sqlite;

import java.util.ArrayList;

public class PNRStatusAlaramAdapter extends BaseAdapter{

    Context context;
    ArrayList<PNRStatusAlarmGetterSetter> pnrStatusAlarmGetterSetterArrayList;
    LayoutInflater layoutInflater;


    public PNRStatusAlaramAdapter(Context context, ArrayList<PNRStatusAlarmGetterSetter> pnrStatusAlarmGetterSetterArrayList) {
        this.context = context;
        this.pnrStatusAlarmGetterSetterArrayList = pnrStatusAlarmGetterSetterArrayList;
        this.layoutInflater = (LayoutInflater) this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return pnrStatusAlarmGetterSetterArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new Sqlite helper is created on every getView call and captured by the switch listener
        // below.
        final Sqlite sqlite=new Sqlite(context);
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.adapter_pnr_status_alarm_child, null);
        }

        final Switch toggleButton= (Switch) convertView.findViewById(R.id.togglebtn_pnr_alarm);
        TextView txt_PnrNo=(TextView) convertView.findViewById(R.id.txt_pnr_no);
        TextView txt_TrainName=(TextView) convertView.findViewById(R.id.txt_train_name);
        TextView txt_Doj=(TextView) convertView.findViewById(R.id.txt_doj);
        ImageView img_ClearListItem=(ImageView) convertView.findViewById(R.id.img_clear_list_item);

       final PNRStatusAlarmGetterSetter pnrStatusAlarmGetterSetter=pnrStatusAlarmGetterSetterArrayList.get(position);

        txt_PnrNo.setText("PNR :  "+pnrStatusAlarmGetterSetter.getPnr_status_no());
        txt_TrainName.setText(pnrStatusAlarmGetterSetter.getTrain_name());
        txt_Doj.setText("Bording Date :  "+pnrStatusAlarmGetterSetter.getDoj());

        // Only the exact string "Y" shows the switch as on; any other stored value, including "N",
        // shows it off. A null value would throw here.
        if (pnrStatusAlarmGetterSetterArrayList.get(position).getPnr_status_alarm().equals("Y")) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }
        // This is a click listener, so setChecked above does not trigger it. By the time onClick
        // runs, the switch already shows its new state, which is what isChecked reads.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toggleButton.isChecked()) {
                    sqlite.updatePNRAlarm(pnrStatusAlarmGetterSetterArrayList.get(position).getPnr_status_id(),"Y");
                    Intent intent = new Intent(context, PNRStatusAlarmService.class);
                    // Calling startService while the service already runs delivers another start
                    // request to it rather than creating a second instance.
                    context.startService(intent);
                } else {
                    sqlite.updatePNRAlarm(pnrStatusAlarmGetterSetterArrayList.get(position).getPnr_status_id(),"N");
                }

            }
        });

        img_ClearListItem.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDataSetChanged();
                // The record is deleted by the id of the item bound when this row was drawn. The
                // list entry at that position is then removed and the adapter redraws.
                new Sqlite(context).deletePNRStatusData(pnrStatusAlarmGetterSetter.getPnr_status_id());
                pnrStatusAlarmGetterSetterArrayList.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
