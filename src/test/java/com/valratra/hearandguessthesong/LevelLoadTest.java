/*
 * Checks what a freshly launched level puts on screen from the served level files: the lyric,
 * answer slots, letter buttons, picture and streamed song, a long answer split into a shown first
 * part and a spelled rest, and a level number that has no file.
 */
package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class LevelLoadTest extends GameTestBase {

    @Test
    public void launcherStartsGameAndLoadsSavedLevel() throws Exception {
        // The song outlasts however long the level takes to load.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        GameActivity game = launch(0);
        assertEquals(Lifecycle.State.RESUMED, game.getLifecycle().getCurrentState());
        assertEquals("Drops fall on the window\nand I think of you", text(game, R.id.lyric_text));
        assertEquals(View.INVISIBLE, game.answer_first_part.getVisibility());
        // "Summer Rain": word starts are hints, the space a gap, the rest empty, the tail gone.
        String[] slots = {"S", "  ", "  ", "  ", "  ", "  ", "", "R", "  ", "  ", "  "};
        // There are fourteen slot views, and every one past the answer's length must be GONE.
        for (int i = 0; i < 14; i++) {
            TextView slot = game.findViewById(game.answerTexts[i]);
            if (i < slots.length) {
                assertEquals(slots[i], slot.getText().toString());
            } else {
                assertEquals(View.GONE, slot.getVisibility());
            }
        }
        // The gap slot a6 is INVISIBLE rather than GONE, so it keeps its space between the two
        // words.
        assertEquals(View.INVISIBLE, ((View) game.findViewById(R.id.a6)).getVisibility());
        assertButtonsHold(game, "UMMERAIN");
        // The bitmap must be the decoded level picture at its full 64-pixel width.
        assertEquals(64, ((BitmapDrawable) game.imageView.getDrawable()).getBitmap().getWidth());
        // A short idle lets the posted start of the song run before the player is read.
        idle(10);
        // The data source must be the server URL plus mp3/0.mp3, so the song streams from the
        // level server.
        assertEquals(DataSource.toDataSource(serverUrl + "mp3/0.mp3"), shadowOf(game.mediaPlayerMusic).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.mediaPlayerMusic).getState());
    }

    @Test
    public void longNameShowsFirstPartAndSpellsTheRest() throws Exception {
        GameActivity game = launch(1);
        // Level 1's answer starts with "Night Train" as plain text, and the slots hold only the
        // second part, with hints M at a0 and R at a5.
        assertEquals("Night Train", text(game, R.id.answer_first_part));
        assertEquals(View.VISIBLE, game.answer_first_part.getVisibility());
        assertEquals("M", text(game, R.id.a0));
        assertEquals("R", text(game, R.id.a5));
        // a9 visible and a10 gone means the spelled part fills ten slots, a0 through a9.
        assertEquals(View.VISIBLE, ((View) game.findViewById(R.id.a9)).getVisibility());
        assertEquals(View.GONE, ((View) game.findViewById(R.id.a10)).getVisibility());
        assertButtonsHold(game, "OONIVER");
    }

    @Test
    public void missingLevelLeavesTheScreenEmpty() throws Exception {
        // No file exists for level 3 while the counter still reads "3/2", so launch's waitForLevel
        // would never finish. The test waits only for the counter.
        prefs().edit().putInt("selected_level", 3).commit();
        GameActivity game = start();
        waitFor(() -> game.btn_level.getText().toString().equals("3/2"));
        // The extra idle gives the failed load time to settle before the lyric is checked.
        idle(100);
        assertEquals("", text(game, R.id.lyric_text));
    }

    /**
     * Every button must be visible, and the letters must appear among the button texts with their
     * repeats counted. Each match is removed, so "MM" needs two M buttons; leftover buttons are
     * not checked.
     */
    static void assertButtonsHold(GameActivity game, String letters) {
        List<String> texts = new ArrayList<>();
        for (int id : game.characterButtons) {
            Button b = game.findViewById(id);
            assertEquals(View.VISIBLE, b.getVisibility());
            texts.add(b.getText().toString());
        }
        for (char c : letters.toCharArray()) {
            assertTrue(c + " in " + texts, texts.remove(String.valueOf(c)));
        }
    }
}
