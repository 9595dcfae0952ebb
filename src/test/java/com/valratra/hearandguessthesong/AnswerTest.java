/*
 * Drives level 0's answer slots through its letter buttons, using the GameTestBase helpers to
 * launch the saved level and to tap buttons by their letter, and checks three things: the full
 * name opens the success panel only on its last letter; a wrong spelling brings a retry toast, the
 * fail sound, a voice from Levels.sai_mp3 and a picture from Levels.sai_img; and tapping a filled
 * slot empties it.
 */
package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AnswerTest extends GameTestBase {

    @Test
    public void spellingTheNameLeadsToSuccess() throws Exception {
        GameActivity game = launch(0);
        // Level 0's buttons hold UMMERAIN, and the slots start with the hints S and R. Spelling
        // UMMERAI leaves only N to place, so the panel must still be hidden.
        spell(game, "UMMERAI");
        assertEquals(View.GONE, game.successPanel.getVisibility());
        spell(game, "N");
        assertEquals(View.VISIBLE, game.successPanel.getVisibility());
    }

    @Test
    public void wrongAnswerAsksToTryAgain() throws Exception {
        GameActivity game = launch(0);
        // These are the same eight letters in reverse order, so every empty slot fills but the
        // word is wrong.
        spell(game, "NIAREMMU");
        assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.raw.fail, soundId(game.mediaPlayer1));
        assertTrue(in(Levels.sai_mp3, soundId(game.mediaPlayer2)));
        assertTrue(in(Levels.sai_img, drawableId(game, R.id.imageBoy)));
        assertEquals(View.GONE, game.successPanel.getVisibility());
    }

    @Test
    public void tappingAFilledSlotEmptiesItAndBringsItsButtonBack() throws Exception {
        GameActivity game = launch(0);
        spell(game, "U");
        TextView slot = game.findViewById(R.id.a1);
        assertEquals("U", slot.getText().toString());
        // Exactly one button should be hidden after one tap. assertNull fails if a second hidden
        // button turns up.
        Button used = null;
        for (int id : game.characterButtons) {
            Button b = game.findViewById(id);
            if (b.getVisibility() != View.VISIBLE) {
                assertNull(used);
                used = b;
            }
        }
        slot.performClick();
        // An emptied slot goes back to two spaces, the same text an unfilled slot shows when the
        // level loads.
        assertEquals("  ", slot.getText().toString());
        assertEquals(View.VISIBLE, used.getVisibility());
        assertEquals(R.raw.note2, soundId(game.mediaPlayer1));
    }
}
