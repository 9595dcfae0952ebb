/*
 * Checks the game's sounds and characters: the play buttons restart the streamed song on a new
 * player; the girl reveals the singer once per level; the boy's eighth tap plays a rating line
 * that animates the rate button; the idle loop lets a character speak after some seconds; and both
 * the success panel and pausing keep that loop quiet.
 */
package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SongAndCharactersTest extends GameTestBase {

    @Test
    public void playButtonsStreamTheSongAgain() throws Exception {
        GameActivity game = launch(1);
        idle(1000);
        for (String label : new String[] {"Play", "Play Full Song"}) {
            MediaPlayer before = game.mediaPlayerMusic;
            tap(game, label);
            idle(10);
            // A new player object for each button means the song is set up again, not resumed.
            assertNotSame(before, game.mediaPlayerMusic);
            assertEquals(DataSource.toDataSource(serverUrl + "mp3/1.mp3"), shadowOf(game.mediaPlayerMusic).getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.mediaPlayerMusic).getState());
        }
    }

    @Test
    public void girlShowsTheSingerOncePerLevel() throws Exception {
        GameActivity game = launch(1);
        ImageView girl = game.findViewById(R.id.imageViewGirl);
        girl.performClick();
        assertEquals(R.drawable.girl_guess, drawableId(game, R.id.imageViewGirl));
        assertEquals("Lena Stone\nand The Hills", text(game, R.id.textViewGirl));
        assertEquals(View.VISIBLE, game.findViewById(R.id.textViewGirl).getVisibility());
        // Resets the picture by hand. A second tap leaves it on girl, so the reveal does not
        // happen twice in one level.
        girl.setImageResource(R.drawable.girl);
        girl.performClick();
        assertEquals(R.drawable.girl, drawableId(game, R.id.imageViewGirl));
    }

    @Test
    public void boySpeaksAndRatingLinesShakeTheRateButton() throws Exception {
        GameActivity game = launch(0);
        idle(1000);
        View boy = game.findViewById(R.id.imageBoy);
        View rate = game.findViewById(R.id.btn_danhgia);
        // The first seven taps each play a line from colen_mp3 and leave the rate button without
        // an animation. The eighth plays a danhgia line, animates the rate button and switches the
        // boy to a dung_img picture.
        for (int i = 0; i < 7; i++) {
            boy.performClick();
            assertTrue(in(Levels.colen_mp3, soundId(game.mediaPlayer2)));
        }
        assertNull(rate.getAnimation());
        boy.performClick();
        assertTrue(in(Levels.danhgia, soundId(game.mediaPlayer2)));
        assertNotNull(rate.getAnimation());
        assertTrue(in(Levels.dung_img, drawableId(game, R.id.imageBoy)));
    }

    @Test
    public void idleLoopLetsACharacterSpeak() throws Exception {
        GameActivity game = launch(0);
        // After 14100 ms of idle time the loop has given a character a voice, and either the boy
        // or the girl may be the one picked.
        idle(14100);
        int voice = soundId(game.mediaPlayer2);
        assertTrue(in(Levels.colen_mp3, voice) || in(Levels.girl_mp3, voice));
    }

    @Test
    public void idleLoopIsQuietWhileTheSuccessPanelShows() throws Exception {
        GameActivity game = launch(0);
        idle(1000);
        tap(game, "Skip");
        // Forty seconds of idle time with the success panel open create no voice player at all.
        idle(40000);
        assertNull(game.mediaPlayer2);
    }

    @Test
    public void pauseReleasesPlayersAndStopsTheLoop() throws Exception {
        GameActivity game = launch(0);
        idle(1000);
        spell(game, "U");
        controller.pause();
        assertNull(game.mediaPlayerMusic);
        assertNull(game.mediaPlayer1);
        // After pause, forty seconds of idle time start no voice, so the loop has stopped.
        idle(40000);
        assertNull(game.mediaPlayer2);
    }
}
