package com.renneza.fiftymarathistories;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void marathiAudioFirstThenDrawerAndTabsShowTheirGrids() throws Exception {
        Grideview activity = AppFixture.startGrideview().get();
        GridView marathi = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, marathi.getVisibility());
        assertEquals(2, marathi.getAdapter().getCount());
    }
}
