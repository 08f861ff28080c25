/*
 * Launches the splash with tasks running inline, so the migration is finished when launch returns.
 * It checks the recorded version and the words, then launches the splash again and compares the
 * row counts.
 */
package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.db.Database;
import app.game.setting.Category;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.data.dto.DataVersionDto;
import com.brivavex.games.namefamily.data.dto.QuestionValueDto;
import com.brivavex.games.namefamily.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first start runs 1.sql, which leaves a word for every letter and records version 2; a second
 * start finds no 2.sql and runs nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashMigrationTest {

    @Test
    public void migrationRunsOnceAndRecordsItsVersion() {
        // Without this, the migration AsyncTask would still be queued and the queries below would
        // see an empty database.
        Screens.runTasksInline();
        SplashScreen splash = Screens.launch(SplashScreen.class, null);
        // Sorting by VERSION DESC with a limit of "1" leaves the highest version at index 0.
        assertEquals(Integer.valueOf(2),
                Database.find(DataVersionDto.class, null, null, null, "VERSION DESC", "1").get(0).getVersion());
        for (String letter : splash.getResources().getStringArray(R.array.characters)) {
            // The pattern "%,code,%" matches the Name code only between commas in QUESTION_IDS,
            // and the letter is the assertion message, so a failure names the letter that has no
            // word.
            assertFalse(letter, Database.find(QuestionValueDto.class, " ALPHABET=? AND QUESTION_IDS LIKE ? ",
                    new String[]{letter, "%," + Category.Name.getCode() + ",%"}, null, " PRIORITY ASC ", "1").isEmpty());
        }
        long words = Database.count(QuestionValueDto.class);

        Screens.launch(SplashScreen.class, null);

        // Unchanged word counts and a single version row show that the second launch inserted
        // nothing.
        assertEquals(words, Database.count(QuestionValueDto.class));
        assertEquals(1, Database.count(DataVersionDto.class));
    }
}
