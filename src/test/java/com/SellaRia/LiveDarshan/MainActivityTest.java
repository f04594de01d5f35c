package com.SellaRia.LiveDarshan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.SellaRia.LiveDarshan.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheNineGridItems() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        GridView gridView = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(9, gridView.getAdapter().getCount());
        assertEquals("Vitthal Rukmini Live Darshan", ((TextView) activity.findViewById(R.id.txt_screen_lable)).getText().toString());
    }
}
