/*
 * Shows a row of theme thumbnails, taken from an array of drawable resource IDs, each with a
 * circle marker that shows whether it is the stored choice. getView reads the "bg_img" string from
 * the preferences file named after the package to decide which circle is checked. Tapping either
 * the thumbnail or its circle writes that row's index as a string to "bg_img" and sets the
 * supplied LinearLayout's background to the matching drawable. It then calls notifyDataSetChanged,
 * so every row is redrawn against the newly stored value. The preference value is the only
 * selection state that rendering and clicks share.
 */
package com.SellaRia.LiveDarshan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.SellaRia.LiveDarshan.R;

public class SelectAppThemeAdapter extends BaseAdapter{

    Context context;
    /**
     * Drawable resource IDs, one per row; the array length is the row count reported by getCount.
     */
    int[] imagArray;
    boolean check_bg=false;
    LayoutInflater layoutInflater;
    /**
     * Layout owned by the caller whose background is swapped immediately when a theme is picked,
     * so the change shows without reloading the screen.
     */
    LinearLayout linear_bg_select_app_theme;

    public SelectAppThemeAdapter(Context context, int[] imagArray, LinearLayout linear_bg_select_app_theme) {
        this.context=context;
        this.imagArray=imagArray;
        this.linear_bg_select_app_theme=linear_bg_select_app_theme;
        // The inflater is looked up once here and reused for every row that has no recycled view.
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // All entries get a thumbnail, but getView sets the circle and click handling only for
        // positions 0 to 4.
        return imagArray.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the resource ID stored at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Recycled views are reused as they are, which is why the branches below set the circle
        // image explicitly for both the selected and unselected cases.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_select_app_theme_child, null);
        }

        // The preferences are reopened on every bind, so each row reflects the latest committed
        // "bg_img" value.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // The default "railway" matches none of "0" to "4", so when nothing has been stored yet
        // every circle shows unchecked.
        final String str_check_bg_selected = sharedPreferences.getString("bg_img", "railway");
        ImageView imageView_adapter_select_app_theme=(ImageView)view.findViewById(R.id.iv_bg_small_theme);
        final ImageView imageView_check_uncheck_circle_adapter_select_app_theme=(ImageView)view.findViewById(R.id.iv_check_uncheck_circle);
        imageView_adapter_select_app_theme.setImageResource(imagArray[i]);

        // The position is compared with the stored string: for example, with "bg_img" = "2", only
        // row 2 gets checked_circle and rows 0, 1, 3 and 4 get check_circle.
        if (i==0) {
            if (str_check_bg_selected.equals("0")) {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
            } else {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.check_circle);
            }
        }else if(i==1){
            if (str_check_bg_selected.equals("1")) {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
            } else {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.check_circle);
            }
        }else if(i==2){
            if (str_check_bg_selected.equals("2")) {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
            } else {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.check_circle);
            }
        }else if(i==3){
            if (str_check_bg_selected.equals("3")) {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
            } else {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.check_circle);
            }
        }else if(i==4) {
            if (str_check_bg_selected.equals("4")) {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
            } else {
                imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.check_circle);
            }
        }

        // The listener captures the final position, editor and circle view of this bind; it is
        // replaced each time the row is rebound, so it always matches the row's current position.
        imageView_check_uncheck_circle_adapter_select_app_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Separate ifs rather than else-if, but i is fixed, so only one block runs;
                // positions map 0 to default_bg, 1 to bg_three, 2 to bg_four, 3 to bg_five and 4
                // to bg_six.
                if (i==0){
                    // The circle is checked at once for immediate feedback, before the redraw
                    // below recomputes every row from the preference.
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.default_bg);
                    check_bg=true;
                    editor.putString("bg_img", "0");
                    // commit stores the value before notifyDataSetChanged triggers the getView
                    // calls that read "bg_img" again.
                    editor.commit();
                    // The redraw is what unchecks the previously selected row, since this handler
                    // only touches its own circle.
                    notifyDataSetChanged();
                }if (i==1){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_three);
                    check_bg=true;
                    editor.putString("bg_img", "1");
                    editor.commit();
                    notifyDataSetChanged();
                }if (i==2){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_four);
                    check_bg=true;
                    editor.putString("bg_img", "2");
                    editor.commit();
                    notifyDataSetChanged();
                }if (i==3){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_five);
                    check_bg=true;
                    editor.putString("bg_img", "3");
                    editor.commit();
                    notifyDataSetChanged();
                }if (i==4){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_six);
                    check_bg=true;
                    editor.putString("bg_img", "4");
                    editor.commit();
                    notifyDataSetChanged();
                }
            }
        });

        // Same steps as the circle's handler, so tapping either the thumbnail or the circle
        // selects the theme.
        imageView_adapter_select_app_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (i==0){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.default_bg);
                    check_bg=true;
                    editor.putString("bg_img", "0");
                    editor.commit();
                    notifyDataSetChanged();
                }if (i==1){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_three);
                    check_bg=true;
                    editor.putString("bg_img", "1");
                    editor.commit();
                    notifyDataSetChanged();
                }if (i==2){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_four);
                    check_bg=true;
                    editor.putString("bg_img", "2");
                    editor.commit();
                    notifyDataSetChanged();
                }if (i==3){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_five);
                    check_bg=true;
                    editor.putString("bg_img", "3");
                    editor.commit();
                    notifyDataSetChanged();
                }if (i==4){
                    imageView_check_uncheck_circle_adapter_select_app_theme.setImageResource(R.drawable.checked_circle);
                    linear_bg_select_app_theme.setBackgroundResource(R.drawable.bg_six);
                    check_bg=true;
                    editor.putString("bg_img", "4");
                    editor.commit();
                    notifyDataSetChanged();
                }

            }
        });
        return view;
    }
}
