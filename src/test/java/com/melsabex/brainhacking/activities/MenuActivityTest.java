package com.melsabex.brainhacking.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melsabex.brainhacking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    @Test
    public void launcherOpensMenu() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.melsabex.brainhacking");
        assertEquals(MenuActivity.class.getName(), launch.getComponent().getClassName());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnPlay).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.adView).getVisibility());
    }
}
