package com.telvito.qyyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.telvito.activity.MainNewActivity;
import com.telvito.fragments.OpenBoxFrag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainNewActivityTest extends ServerTest {

    @Test
    public void startShowsFourTabsAndTheUpdateDialog() {
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.tvVersion);
        assertEquals("1.3.0", version.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OpenBoxFrag).findFirst().orElse(null));
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
    }
}
