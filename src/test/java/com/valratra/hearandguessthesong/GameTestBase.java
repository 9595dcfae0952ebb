/*
 * Sets up each subclass test the way a device would start the game. One loopback HTTP server per
 * class serves the level files from stubs/songquiz/game_en, and before each test the saved
 * server_url points the app at it. launch writes the saved level, starts the manifest's launcher
 * activity and polls through waitFor until the level's number, lyric and picture are on screen;
 * the controller it keeps is torn down after each test. The other static helpers find and tap
 * views by their text, read the resource ids behind images and sounds through Robolectric shadows,
 * and read the intents the app starts.
 */
package com.valratra.hearandguessthesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the app as a device does, against the level server stand-in served on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Shared by all tests of a class. It is created in serveLevels and stopped in stopServer.
     */
    static HttpServer server;
    static String serverUrl;
    /**
     * Set by start and used by closeActivity, so only the most recently started activity is torn
     * down.
     */
    ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void serveLevels() throws Exception {
        Path root = Paths.get("stubs/songquiz/game_en").toAbsolutePath();
        // Port 0 lets the system pick a free port, and serverUrl reads that port back once the
        // server is bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request path, minus its leading slash, is resolved under root, so "/txt/0.txt"
            // reads root/txt/0.txt.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            // Anything that is not a regular file, a directory included, gets a 404. The length -1
            // means no body is sent.
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The trailing slash lets the app append paths such as mp3/0.mp3 directly, as
        // LevelLoadTest expects.
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * The device knows its media: every clip and song lasts one second. Each run starts in a new
     * process, so the game's static flags start fresh.
     */
    @Before
    public void setUpDevice() {
        // Sets the three static flags of GameActivity to false by reflection, so each test begins
        // with no music and no character marked as speaking.
        for (String flag : new String[] {"playingMusic", "girlSpeaking", "boySpeaking"}) {
            ReflectionHelpers.setStaticField(GameActivity.class, flag, false);
        }
        // Every data source lasts one second, so a shadow player completes once the looper idles
        // 1000 ms. SuccessTest relies on this to see one sound follow another.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starts Picasso's provider by hand under its authority, so the level picture can be
        // loaded through Picasso during the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.valratra.hearandguessthesong.com.squareup.picasso");
        // Uses commit rather than apply, so the value is written before the activity reads it.
        prefs().edit().putString("server_url", serverUrl).commit();
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            // Walks the activity through pause, stop and destroy, so its players are released
            // before the next test.
            controller.pause().stop().destroy();
        }
    }

    static final String STORE_WEB = "https://play.google.com/store/apps/details?id=com.valratra.hearandguessthesong";

    static Intent next(Activity activity) {
        // Removes and returns the next intent the activity started, so each call gives a later
        // one, and null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The started intent must be a chooser. The shared text sits in the intent the chooser wraps.
     */
    static String shared(Activity activity) {
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    /** Starts the manifest's launcher at the given saved level and waits until that level shows. */
    GameActivity launch(int level) throws Exception {
        // Saved before start, so the activity finds it while it is being created.
        prefs().edit().putInt("selected_level", level).commit();
        GameActivity game = start();
        waitForLevel(game, level);
        return game;
    }

    GameActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher from the manifest instead of naming GameActivity. If the launcher
        // is not the game, the cast on return fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        return (GameActivity) controller.get();
    }

    static void waitForLevel(GameActivity game, int level) throws Exception {
        // Index 2 is the third line of the level's text file, which holds the lyric with literal
        // \n sequences. The wait ends when three things are true: the counter reads level plus
        // "/2" (for example "1/2"), the lyric matches, and the image view holds a decoded bitmap.
        String lyric = Files.readAllLines(Paths.get("stubs/songquiz/game_en/txt/" + level + ".txt")).get(2).replace("\\n", "\n");
        waitFor(() -> game.btn_level.getText().toString().equals(level + "/2")
                && game.lyric_text.getText().toString().equals(lyric) && game.imageView.getDrawable() instanceof BitmapDrawable);
    }

    /** Lets the network's threads answer while Robolectric's clock runs on in short steps. */
    static void waitFor(BooleanSupplier done) {
        // Runs at most 200 rounds, each 20 ms of main-looper time plus 10 ms of real sleep, which
        // gives other threads about 2 s of real time. The final assert fails the test if the
        // condition is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle(long millis) {
        // Advances Robolectric's main-looper clock, running every posted and delayed task that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view that shows the given word, as a user taps it. */
    static void tap(Activity activity, String label) {
        // The label becomes the failure message. A view with no click listener returns false from
        // performClick, and a label that is not found gives a NullPointerException.
        assertTrue(label, find(activity.getWindow().getDecorView(), label).performClick());
    }

    static View find(View view, String label) {
        // Depth-first search from the given view. The first TextView, buttons included, whose text
        // equals the label wins, so a duplicate label resolves to the earliest in tree order.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean in(int[] ids, int id) {
        return Arrays.stream(ids).anyMatch(each -> each == id);
    }

    static int drawableId(Activity activity, int viewId) {
        // The shadow records the resource id a drawable was created from, so tests compare ids
        // rather than bitmaps.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    static int soundId(MediaPlayer player) {
        // The raw resource id the player was created from.
        return shadowOf(player).getSourceResId();
    }

    /** Taps, for each letter, a visible letter button that carries it. */
    static void spell(GameActivity game, String letters) {
        for (char letter : letters.toCharArray()) {
            for (int id : game.characterButtons) {
                Button b = game.findViewById(id);
                // Only visible buttons count, because a tapped letter button gets hidden. The
                // break stops a repeated letter, as in "MM", from using two buttons in one step. A
                // letter with no visible button is skipped without failing.
                if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(String.valueOf(letter))) {
                    b.performClick();
                    break;
                }
            }
        }
    }
}
