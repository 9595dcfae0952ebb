/*
 * Checks Prev and Skip against the saved selected_level: Prev steps back and reloads but does
 * nothing at level 0, and Skip uses up a loaded interstitial, or passes at once without one,
 * before counting the level as passed.
 */
package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class LevelChoiceTest extends GameTestBase {

    @Test
    public void prevGoesBackOneLevel() throws Exception {
        GameActivity game = launch(1);
        tap(game, "Prev");
        // The default of -1 makes a missing key fail the assertion.
        assertEquals(0, prefs().getInt("selected_level", -1));
        waitForLevel(game, 0);
        // Level 0's first slot shows its hint letter.
        assertEquals("S", text(game, R.id.a0));
    }

    @Test
    public void prevDoesNothingAtLevelZero() throws Exception {
        GameActivity game = launch(0);
        MediaPlayer song = game.mediaPlayerMusic;
        tap(game, "Prev");
        // The same player object means no new song was started.
        assertSame(song, game.mediaPlayerMusic);
        assertEquals("0/2", game.btn_level.getText().toString());
    }

    @Test
    public void skipShowsReadyAdThenSucceedsAtOnceWithoutOne() throws Exception {
        GameActivity game = launch(0);
        InterstitialAd ad = ReflectionHelpers.getField(game, "interstitialAd");
        assertTrue(ad.isLoaded());
        tap(game, "Skip");
        // The ad's show() clears its loaded flag and calls onAdClosed at once, so the state right
        // after the tap is final.
        assertFalse(ad.isLoaded());
        assertEquals(View.VISIBLE, game.successPanel.getVisibility());
        assertEquals(1, prefs().getInt("selected_level", -1));
        // No ad is loaded now, yet the second Skip still moves the saved level from 1 to 2.
        tap(game, "Skip");
        assertEquals(2, prefs().getInt("selected_level", -1));
        tap(game, "Continue");
        // Continue requests a new ad, which loadAd makes ready immediately.
        assertTrue(ad.isLoaded());
    }
}
