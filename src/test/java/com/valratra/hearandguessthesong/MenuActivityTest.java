/*
 * Checks MenuActivity as reached from the game's Menu button: its mute toggle is saved in
 * allowSpeak and read by the game on resume, Share, Rate and More Games start the expected
 * intents, Back and the back key finish it, and an EXIT extra closes it during creation.
 */
package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MenuActivityTest extends GameTestBase {

    /**
     * Builds the menu from the intent the Menu tap started, so it receives whatever extras the
     * game put there.
     */
    MenuActivity openMenu(GameActivity game) {
        tap(game, "Menu");
        return Robolectric.buildActivity(MenuActivity.class, next(game)).setup().get();
    }

    @Test
    public void muteIsSavedAndHonouredWhenTheGameResumes() throws Exception {
        GameActivity game = launch(0);
        // Idles past the one-second length every clip has in these tests before the menu opens.
        idle(1000);
        MenuActivity menu = openMenu(game);
        Button speak = menu.findViewById(R.id.buttonSpeak);
        assertEquals("Mute Characters", speak.getText().toString());
        speak.performClick();
        assertEquals("UnMute Characters", speak.getText().toString());
        assertFalse(prefs().getBoolean("allowSpeak", true));
        // Pausing and resuming the game makes it read the setting again, as returning from the
        // menu would.
        controller.pause().resume();
        game.findViewById(R.id.imageBoy).performClick();
        // With speaking muted, tapping the boy creates no voice player.
        assertNull(game.mediaPlayer2);
        // A second tap turns speaking back on, and the button text returns to its first wording.
        speak.performClick();
        assertEquals("Mute Characters", speak.getText().toString());
        controller.pause().resume();
        game.findViewById(R.id.imageBoy).performClick();
        assertNotNull(game.mediaPlayer2);
    }

    @Test
    public void menuSharesRatesAndOpensTheOtherGame() throws Exception {
        MenuActivity menu = openMenu(launch(0));
        tap(menu, "Share");
        String text = shared(menu);
        // The expected text is one of MenuActivity.shareText, then a space, then the web store
        // link.
        String link = " " + STORE_WEB;
        assertTrue(text, text.endsWith(link));
        // Cuts the link off to recover the leading sentence, then looks that sentence up in
        // shareText.
        assertTrue(text, Arrays.asList(MenuActivity.shareText).contains(text.substring(0, text.length() - link.length())));
        tap(menu, "Rate");
        assertEquals("market://details?id=com.valratra.hearandguessthesong", next(menu).getDataString());
        tap(menu, "More Games");
        assertEquals("https://play.google.com/store/apps/details?id=com.valratra.doantenbaihat", next(menu).getDataString());
        tap(menu, "Back");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backKeyBringsTheGameBack() {
        // Started on its own rather than from the game, so the back key itself must start the
        // game.
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        Intent game = next(menu);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The flag is tested bit by bit, so other flags may also be set.
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void exitExtraClosesTheMenu() {
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("EXIT", true);
        // Only create is run, so the menu must already be finishing while it is being created.
        assertTrue(Robolectric.buildActivity(MenuActivity.class, exit).create().get().isFinishing());
    }
}
