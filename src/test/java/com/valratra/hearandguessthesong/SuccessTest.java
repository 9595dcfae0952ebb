/*
 * Checks the success panel after a correct answer: it saves the next level, wrapping from 2 to 0,
 * shows the congratulation and full song name, hides the play area and plays a dung_mp3 sound
 * followed by the complete sound; Continue then restores the play area and loads the saved level.
 */
package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class SuccessTest extends GameTestBase {

    @Test
    public void successSavesNextLevelAndShowsTheSong() throws Exception {
        GameActivity game = launch(1);
        // OONIVER fills the rest of "Moon River" around the hints M and R.
        spell(game, "OONIVER");
        assertEquals(2, prefs().getInt("selected_level", -1));
        assertEquals("Congratulation! You passed level 1.", text(game, R.id.textViewChucMung));
        assertEquals("Night Train Moon River", text(game, R.id.textViewDapAn));
        // The top buttons, the letter table and the answer row are all hidden while the panel
        // shows.
        assertEquals(View.GONE, game.top_buttons.getVisibility());
        assertEquals(View.GONE, game.buttonsTableLayout.getVisibility());
        assertEquals(View.GONE, game.linearLayout.getVisibility());
        assertTrue(in(Levels.dung_img, drawableId(game, R.id.imageBoySuccess)));
        assertTrue(in(Levels.dung_mp3, soundId(game.mediaPlayerMusic)));
        // Each clip lasts one second, so after 1000 ms the first sound has completed and complete
        // is playing.
        idle(1000);
        assertEquals(R.raw.complete, soundId(game.mediaPlayerMusic));
        game.findViewById(R.id.imageBoySuccess).performClick();
        assertEquals(R.raw.boy_touch, soundId(game.mediaPlayerMusic));
    }

    @Test
    public void levelWrapsToZeroAfterTheLast() throws Exception {
        GameActivity game = launch(2);
        // IREFLY completes level 2's answer. The message still names level 2, while the saved
        // level wraps to 0.
        spell(game, "IREFLY");
        assertEquals("Congratulation! You passed level 2.", text(game, R.id.textViewChucMung));
        assertEquals(0, prefs().getInt("selected_level", -1));
    }

    @Test
    public void continueHidesThePanelAndLoadsTheSavedLevel() throws Exception {
        GameActivity game = launch(0);
        spell(game, "UMMERAIN");
        tap(game, "Continue");
        assertEquals(View.GONE, game.successPanel.getVisibility());
        assertEquals(View.VISIBLE, game.top_buttons.getVisibility());
        assertEquals(View.VISIBLE, game.buttonsTableLayout.getVisibility());
        assertEquals(View.VISIBLE, game.linearLayout.getVisibility());
        // Continue loads through the server, so the test waits for level 1 the same way launch
        // does.
        waitForLevel(game, 1);
        assertEquals("The rails run under silver light", text(game, R.id.lyric_text));
    }
}
