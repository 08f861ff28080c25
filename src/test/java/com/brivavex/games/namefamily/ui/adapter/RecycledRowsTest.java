package com.brivavex.games.namefamily.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.game.setting.Category;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A row view that a list reuses for another item shows that item's own look: a letter, a player's
 * result and a category.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    @Test
    public void aReusedRowShowsItsOwnItem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // a letter bound after a used one can be chosen
        CharacterAdapter adapter = new CharacterAdapter(Arrays.asList("الف", "ب"), Arrays.asList("الف"));
        CharacterAdapter.CharacterHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        View letter = holder.itemView.findViewById(R.id.choose_character_button);
        assertTrue(letter.isEnabled());
        assertEquals(1f, letter.getAlpha(), 0f);

        // only the current player's result opens the round result
        List<PlayerScoreInfoDto> scores = new ArrayList<>();
        for (int id = 1; id <= 20; id++) {
            scores.add(new PlayerScoreInfoDto(id, "player " + id, "sofa", 0, 20 - id, id, 0));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new GameResultAdapter(activity, activity, scores, 2, false));

        // the list scrolled row by row from the current player's row to the last one
        for (int position = 0; position < scores.size(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 300);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                String name = ((TextView) row.findViewById(R.id.player_chip_name)).getText().toString();
                assertEquals(name, name.equals("player 2"), row.findViewById(R.id.result_item_card).hasOnClickListeners());
            }
        }

        // an unselected category bound again keeps the unselected look: its background's
        // transition still runs towards layer 1
        FamilyItemAdapter categories = new FamilyItemAdapter(activity, Arrays.asList(Category.values()), "OPTIONAL", new ArrayList<Category>());
        FamilyItemAdapter.ItemHolder category = categories.onCreateViewHolder(new FrameLayout(activity), 0);
        categories.onBindViewHolder(category, 0);
        categories.onBindViewHolder(category, 1);
        TransitionDrawable background = (TransitionDrawable) category.itemView.findViewById(R.id.name_family_item_layout).getBackground();
        Field to = TransitionDrawable.class.getDeclaredField("mTo");
        to.setAccessible(true);
        assertEquals(255, to.getInt(background));
    }
}
