/*
 * Static helpers for activities: a network check, a one-button dialog, a styled snackbar and a
 * background chosen by theme id. None keeps state; each works only on the context or view passed
 * in.
 */
package com.SellaRia.LiveDarshan.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.R;

public class Utility
{
    /**
     * Returns true whenever getActiveNetworkInfo returns non-null.
     */
    public static boolean isInternetConnectionAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null)
        {
            return true;
        }
        else
            {
            return false;
        }
    }

    /**
     * Shows a dialog with only a title, and its button has no listener, so a tap just dismisses
     * it; setCancelable(false) stops back or outside taps from closing it.
     */
    public static void alertdiolog(Context context,String str_item,String btn_name)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setPositiveButton(btn_name,null);
        adb.setTitle(str_item);
        adb.setCancelable(false);
        adb.show();
    }

    public static void showSnackBarForCoordinateLayout(CoordinatorLayout coordinatorLayout,String str_msg)
    {
        Snackbar snackbar=Snackbar.make(coordinatorLayout,str_msg,Snackbar.LENGTH_LONG);
        View v=snackbar.getView();
        // snackbar_text is the message view inside the design library's Snackbar layout; here its
        // text is centred and coloured white.
        TextView textView=(TextView)v.findViewById(R.id.snackbar_text);

        textView.setGravity(Gravity.CENTER);
        // setTextAlignment exists from API 17 on, hence the check for above JELLY_BEAN; older
        // devices rely on gravity alone.
        if (android.os.Build.VERSION.SDK_INT >  Build.VERSION_CODES.JELLY_BEAN)
        {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        textView.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * Maps ids "0" to "4" to five backgrounds; any other id leaves the background unchanged, and
     * str_id must not be null because equals is called on it.
     */
    public static void setAppTheme(LinearLayout linearLayout,String str_id)
    {
        if (str_id.equals("0"))
        {
            linearLayout.setBackgroundResource(R.drawable.default_bg);
        }

        if (str_id.equals("1"))
        {
            linearLayout.setBackgroundResource(R.drawable.bg_three);
        }

        if (str_id.equals("2"))
        {
            linearLayout.setBackgroundResource(R.drawable.bg_four);
        }

        if (str_id.equals("3"))
        {
            linearLayout.setBackgroundResource(R.drawable.bg_five);
        }

        if (str_id.equals("4"))
        {
            linearLayout.setBackgroundResource(R.drawable.bg_six);
        }
    }
}
