package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

public class LinksTest extends GameTestBase {
    @Test
    public void rateOpensTheStoreApp() throws Exception {
        GameActivity game = launch(0);
        tap(game, "Rate");
        // The market: intent is recorded as started, because activity checking is off by default.
        assertEquals("market://details?id=com.valratra.hearandguessthesong", next(game).getDataString());
    }

    @Test
    public void rateOpensTheStorePageWhenNothingTakesMarket() throws Exception {
        GameActivity game = launch(0);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser only for the web store page and turns on activity checking. The
        // market: intent then has nowhere to go, and the game must fall back to the page.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB)), browser);
        shadowOf(game.getApplication()).checkActivities(true);
        tap(game, "Rate");
        assertEquals(STORE_WEB, next(game).getDataString());
    }

    @Test
    public void shareSendsTheLevelsPhotoAndVideoOpensYouTube() throws Exception {
        GameActivity game = launch(1);
        tap(game, "Share");
        // The shared link depends on the level shown: level 1's link takes a different form from
        // level 0's below.
        assertEquals("https://www.facebook.com/media/set/?vanity=songquizpage&set=a.1000000000000000", shared(game));
        tap(game, "Prev");
        waitForLevel(game, 0);
        tap(game, "Share");
        assertEquals("https://www.facebook.com/songquizpage/photos/a.1000000000000000/1111111111", shared(game));
        // Read after level 0 has loaded, so this video link belongs to level 0.
        tap(game, "Watch Video");
        assertEquals("https://www.youtube.com/watch?v=vid00000000", next(game).getDataString());
    }
}
