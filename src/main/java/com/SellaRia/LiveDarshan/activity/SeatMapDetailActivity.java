/*
 * Shows one coach layout image, chosen by an integer position passed from the seat map list.
 * onCreate binds the views, logs the screen view, applies the saved background and sets up the
 * toolbar. It then reads the position and lets setImage pick both the header label and the
 * drawable. The back arrow starts SeatMapActivity again and finishes this screen.
 */
package com.SellaRia.LiveDarshan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;
import com.SellaRia.LiveDarshan.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SeatMapDetailActivity extends AppCompatActivity {
    Context context;
    int position;
    ImageView img_map_imgage;
    LinearLayout linear_bg_seatmap_detail;

    private FirebaseAnalytics mFirebaseAnalytics;

    private void googleAnalytics() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Activity");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "SeatMapDetailActivity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    Toolbar toolbar;
    TextView txt_screen_lable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_map_detail);
        context = this;

        // init must come first because setAppTheme, the toolbar calls and setImage all use the
        // views it binds.
        init();
        googleAnalytics();
        setAppTheme();
        // The empty toolbar title leaves the header text to txt_screen_lable, which setImage fills
        // in.
        toolbar.setTitle("");
 
        setSupportActionBar(toolbar);


        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SeatMapActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Defaults to 0 when the extra is missing, so a launch without a position shows the
        // sleeper map.
        position = getIntent().getIntExtra("position", 0);

        setImage();

    }

    private void setAppTheme() {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String str_bg_img = preferences.getString("bg_img", "railway");
        // Uses the saved "bg_img" key, or "railway" when it is unset, to style the root layout
        // through Utility.setAppTheme.
        Utility.setAppTheme(linear_bg_seatmap_detail, str_bg_img);
    }

    private void init() {

        linear_bg_seatmap_detail = (LinearLayout) findViewById(R.id.linear_bg_seatmap_detail);
        img_map_imgage = (ImageView) findViewById(R.id.img_map_imgage);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_screen_lable = (TextView) findViewById(R.id.txt_screen_lable);
    }

    private void setImage() {


        // Positions 0 to 9 each set a label and a map drawable, and any other value matches no
        // case, so the label and image keep whatever the layout gives them. Each number is the row
        // index sent by SeatMapActivity, so the cases must follow that list's row order.
        switch (position) {
            case 0:
                txt_screen_lable.setText("Sleeper");
                img_map_imgage.setImageResource(R.drawable.map_sleeper);
                break;

            case 1:
                txt_screen_lable.setText("Garib Rath");
                img_map_imgage.setImageResource(R.drawable.map_garib_path);


                break;

            case 2:
                txt_screen_lable.setText("3 Tier Sleeper");
                img_map_imgage.setImageResource(R.drawable.map_three_tier);


                break;

            case 3:
                txt_screen_lable.setText("2 Tier Sleeper");
                img_map_imgage.setImageResource(R.drawable.map_two_tier);


                break;

            case 4:
                txt_screen_lable.setText("1 Tier Sleeper");
                img_map_imgage.setImageResource(R.drawable.map_one_tier);


                break;

            case 5:
                txt_screen_lable.setText("CC - Shatabdi");
                img_map_imgage.setImageResource(R.drawable.map_cc);


                break;

            case 6:
                txt_screen_lable.setText("EC - Shatabdi");
                img_map_imgage.setImageResource(R.drawable.map_ec);


                break;

            case 7:
                txt_screen_lable.setText("Second Sitting");
                img_map_imgage.setImageResource(R.drawable.map_second_sitting);


                break;

            case 8:
                txt_screen_lable.setText("First Class");
                img_map_imgage.setImageResource(R.drawable.map_first_class);


                break;

            case 9:
                txt_screen_lable.setText("Double Deker");
                img_map_imgage.setImageResource(R.drawable.map_dd);


                break;
        }

    }
}
