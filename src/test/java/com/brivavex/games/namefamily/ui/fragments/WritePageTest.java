package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A test game's writing page: a page left before its 30 s timer ends submits nothing later, and a
 * round whose category note is blank opens with no categories.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePageTest {

    @After
    public void online() {
        MainActivity.offlineMode = false;
    }

    @Test
    public void opensWithABlankNoteAndSubmitsNothingOnceLeft() {
        MainActivity activity = Screens.startRegistered(100, 10);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NameFamilyWriteFragment write = Screens.openWritePage(controller.get(), "0,1");
        controller.pause().stop().destroy();
        Screens.wait(31000);
        assertFalse(write.isSubmitted);

        write = Screens.openWritePage(activity, "");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) == write);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.game_page_list_view)).getAdapter().getItemCount());
    }
}
