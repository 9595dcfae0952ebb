/*
 * Runs one level of a guess-the-song game: it downloads the level's text, picture and song from a
 * server, then lays the answer out as letter slots and shuffled letter buttons. volleyRequest
 * fills dap_an, the slot views and the 14 buttons from the level text. buttonClick and textClick
 * then move letters between buttons and slots, tracking each move in map, and buttonClick checks
 * the answer once the last empty slot is filled. A pass, or the next-level button after an
 * optional interstitial ad, goes through success, which saves the next level number in the "game"
 * preferences and shows the success panel until choiTiep calls startGame again. Meanwhile a
 * Handler loop started in onResume plays random character voice lines only while the static flags
 * show no song and no other voice playing, and onPause releases the players and stops that loop.
 */
package com.valratra.hearandguessthesong;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GameActivity extends AppCompatActivity {
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    ImageView imageView;
    /**
     * mediaPlayer1 plays short tap sounds, mediaPlayer2 voice lines and the fail sound,
     * mediaPlayerMusic the level song and success sounds; onPause releases all three.
     */
    MediaPlayer mediaPlayer1, mediaPlayer2, mediaPlayerMusic;
    /**
     * Upper-cased answer characters; index i matches slot answerTexts[i], and these are what
     * buttonClick compares the filled slots against.
     */
    char[] dap_an_chars;
    /**
     * Maps a slot view id to the id of the button whose letter it holds, so textClick can show
     * that button again; a new map is made for each loaded level.
     */
    Map<Integer, Integer> map;
    Button btn_level;
    LinearLayout successPanel, top_buttons, linearLayout;
    TableLayout buttonsTableLayout;
    TextView txtChucMung, txtDapAn;
    /**
     * selected_level is the level being played and is saved under "selected_level"; success_level
     * keeps the number just passed for the congratulation message.
     */
    int selected_level, success_level;
    /**
     * These flags are static, so every instance of this activity shares them; randomBoy and
     * randomGirl start a voice line only when allowSpeak is true and the other three are false.
     */
    private static boolean allowSpeak = true;
    private static boolean playingMusic = false;
    private static boolean girlSpeaking = false;
    private static boolean boySpeaking = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    /**
     * Fourteen letter buttons and fourteen answer slots, paired by index; volleyRequest shows one
     * slot per answer character and fills the remaining buttons with decoy letters.
     */
    int[] characterButtons = {R.id.c0, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8, R.id.c9, R.id.c10, R.id.c11, R.id.c12, R.id.c13};
    int[] answerTexts = {R.id.a0, R.id.a1, R.id.a2, R.id.a3, R.id.a4, R.id.a5, R.id.a6, R.id.a7, R.id.a8, R.id.a9, R.id.a10, R.id.a11, R.id.a12, R.id.a13};

    /**
     * Queues of voice resource ids still to play; they are refilled and shuffled when empty, so
     * every line in a queue plays once before any repeats.
     */
    ArrayList<Integer> shuffle_colen = new ArrayList<>();
    ArrayList<Integer> shuffle_danhgia = new ArrayList<>();
    ArrayList<Integer> shuffle_girl = new ArrayList<>();


    /**
     * Highest level number; sum.txt replaces it, and success wraps back to level 0 once this level
     * is passed.
     */
    int last_level = 39;

    /**
     * Set when buttonClick fills the final empty slot and cleared when textClick gives a button
     * back.
     */
    boolean nhap_du = false;
    String song_name = "";
    String dap_an = "";
    String youtube_url = "";
    String ten_casi = "";
    String lyric = "";

    Handler handler = new Handler();

    private InterstitialAd interstitialAd;
    private int widthUnit;
    /**
     * Scales a drawable resource to one seventh of the display width, keeping its aspect ratio,
     * and stores that width in widthUnit. For example, a 1080 pixel wide screen gives 154, so a
     * 200x100 bitmap becomes 154x77.
     */
    public Drawable buttonDrawable(int drawable_id) {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        widthUnit = point.x / 7;
        Bitmap bm1 = BitmapFactory.decodeResource(getResources(), drawable_id);
        Bitmap bm2 = Bitmap.createScaledBitmap(bm1, widthUnit, widthUnit * bm1.getHeight() / bm1.getWidth(), true);
        return new BitmapDrawable(getResources(), bm2);
    }

    RequestQueue queue;
    TextView lyric_text;
    TextView answer_first_part;
    /**
     * Share text for the level photo, built from the optional fifth line of the level file or,
     * without that line, pointing at the photo album.
     */
    String fb_photo_url;
    // Base address of the level server, set under "server_url" in the "game" preferences.
    String server_url;
    /**
     * Loads server_url + "txt/<level>.txt" and builds the board from it. The file holds, one per
     * line: video id, song name, lyric, singer and an optional photo id; lyric and singer may
     * contain literal backslash-n sequences that become line breaks.
     */
    public void volleyRequest() {
        String url = server_url + "txt/" + selected_level + ".txt";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String[] lines = response.split("\n");
                        youtube_url = lines[0].trim();
                        song_name = lines[1].trim();
                        lyric = lines[2].trim();
                        ten_casi = lines[3].trim().replace("\\n", "\n");
                        if (lines.length >= 5) {
                            fb_photo_url = "https://www.facebook.com/songquizpage/photos/a.1000000000000000/" + lines[4].trim();
                        } else {
                            fb_photo_url = "https://www.facebook.com/media/set/?vanity=songquizpage&set=a.1000000000000000";
                        }

                        lyric_text.setText(lyric.replace("\\n", "\n"));
                        ImageView imageViewGirl = findViewById(R.id.imageViewGirl);
                        imageViewGirl.setImageResource(R.drawable.girl);
                        TextView textViewGirl = findViewById(R.id.textViewGirl);
                        textViewGirl.setVisibility(View.GONE);

                        // Each load starts with a fresh slot-to-button map, so ids from the
                        // previous level cannot bring back buttons.
                        nhap_du = false;
                        map = new HashMap<>();

                        String [] dai;
                        Log.i("dtbh", ""+song_name.length());
                        Log.i("dtbh", song_name);
                        // Names over 14 characters are split at hyphens: the part before the first
                        // hyphen is shown as a fixed prefix and only the second part becomes the
                        // answer to fill in.
                        if(song_name.length()>14) {
                            dai = song_name.split("-");
                            dap_an = dai[1];
                            answer_first_part.setText(dai[0]);
                            answer_first_part.setVisibility(View.VISIBLE);
                        }
                        else {
                            dap_an = song_name;
                            answer_first_part.setVisibility(View.INVISIBLE);
                        }
                        // Letters are compared upper-cased, so buttons and slots show upper-case
                        // text.
                        dap_an_chars = dap_an.toUpperCase().toCharArray();
                        // A shuffled permutation of 0..length-1: answer character i goes on button
                        // shuffle_charss.get(i), so the buttons holding real letters are the first
                        // length buttons in random order.
                        ArrayList<Integer> shuffle_charss = new ArrayList<>();
                        for (int i = 0; i < dap_an_chars.length; i++) {
                            shuffle_charss.add(i);
                        }
                        Collections.shuffle(shuffle_charss);

                        for (int i = 0; i < shuffle_charss.size(); i++) {
                            Log.i(i+". ", shuffle_charss.get(i)+"");
                        }
                        // For each of the 14 positions, slotText is what the slot shows: two
                        // spaces mark an empty slot that buttonClick may fill, one letter is a
                        // hint, and an empty string is a hidden space. Example: "ABC DE" gives
                        // slots A, empty, empty, hidden, D, empty, and buttons 6 to 13 get decoy
                        // letters.
                        for (int i = 0; i < 14; i++) {
                            String slotText = "";
                            TextView a = findViewById(answerTexts[i]);
                            Button b;
                            // Positions past the answer only get a decoy letter on their own
                            // button; their slot is hidden.
                            if (i >= dap_an_chars.length){
                                b = findViewById(characterButtons[i]);
                                b.setText(randomChar(dap_an_chars));
                                a.setText("?");
                                a.setVisibility(View.GONE);
                            }
                            else {
                                slotText = Character.toString(dap_an_chars[i]);
                                b = findViewById(characterButtons[shuffle_charss.get(i)]);
                                b.setText(slotText);
                                a.setTextColor(Color.parseColor("#ffffff"));
                                a.setVisibility(View.VISIBLE);
                                a.setClickable(true);
                                // A space needs no button, so the button that drew it gets a decoy
                                // letter instead and the slot is made invisible.
                                if (Character.isWhitespace(dap_an_chars[i])) {
                                    a.setVisibility(View.INVISIBLE);
                                    b.setText(randomChar(dap_an_chars));
                                    slotText = "";
                                } else if (i == 0 || Character.isWhitespace(dap_an_chars[i - 1])) {
                                    // First letter of each word is shown as a fixed hint
                                    a.setClickable(false);
                                    // The hint slot cannot be clicked, so textClick never clears
                                    // it, and its button gets a decoy because the letter is
                                    // already placed.
                                    a.setTextColor(Color.parseColor("#f8f8ba"));
                                    b.setText(randomChar(dap_an_chars));
                                } else {
                                    // Two spaces is the empty-slot marker that buttonClick finds
                                    // by text length 2.
                                    slotText = "  ";
                                }
                                a.setText(slotText);
                            }
                            // Buttons that buttonClick hid on the previous level are shown again
                            // here.
                            b.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("dtbh", "load fail extra levels");
                // On failure the board keeps whatever the last successful load put there.
                Toast.makeText(GameActivity.this, "Could not load the level, check your connection!", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Fetches server_url + "sum.txt", the number of the last level, and shows "current/last" on
     * the level button; on failure last_level keeps its previous value.
     */
    public void volleyRequest2() {
        String url = server_url + "sum.txt";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        last_level = Integer.parseInt(response.trim());
                        btn_level.setText(selected_level+ "/" + last_level +"");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("dtbh", "load fail extra levels");
            }
        });
        queue.add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Level progress, the speech setting and the server address all come from the private
        // "game" preferences.
        prefs = getSharedPreferences("game", MODE_PRIVATE);
        editor = prefs.edit();
        server_url = prefs.getString("server_url", "https://songquiz.example/game_en/");
        queue = Volley.newRequestQueue(this);

        lyric_text = findViewById(R.id.lyric_text);
        answer_first_part= findViewById(R.id.answer_first_part);
        imageView = findViewById(R.id.image_baihat);
        btn_level = findViewById(R.id.btn_level);
        successPanel = findViewById(R.id.successPanel);
        top_buttons = findViewById(R.id.top_buttons);
        buttonsTableLayout = findViewById(R.id.buttonsTableLayout);
        linearLayout = findViewById(R.id.linearLayout);
        txtChucMung = findViewById(R.id.textViewChucMung);
        txtDapAn = findViewById(R.id.textViewDapAn);

        MobileAds.initialize(this, APP_ID);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        // The ad is requested here and again in each startGame, only when none is loading or
        // loaded.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        // Closing the interstitial finishes the level change that nextLevel started.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                success();
            }
        });

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Resumes at the stored level, or level 0 on first run.
        selected_level = prefs.getInt("selected_level", 0);
        startGame();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the voice loop, whose first line comes 10 to 14 seconds after resuming;
        // allowSpeak is read right after, well before that first run checks it.
        ramdomBoyTime(10000);

        allowSpeak = prefs.getBoolean("allowSpeak", true);
    }

    /**
     * Marks the current level as passed and saves the next level number before anything is shown,
     * so leaving now still resumes at the new level. Example: with last_level 39, passing 38
     * stores 39 and passing 39 wraps to 0.
     */
    public void success() {
        success_level = selected_level;
        selected_level++;
        if (selected_level > last_level) {
            selected_level = 0;
        }
        editor.putInt("selected_level", selected_level);
        // commit writes synchronously, so the new level is stored when the panel appears.
        editor.commit();

        txtChucMung.setText("Congratulation! You passed level " + success_level + ".");
        txtDapAn.setText(song_name.replace("-", " "));

        // The success panel replaces the game views; the voice loop skips its lines while the
        // panel is visible, and choiTiep swaps the views back.
        successPanel.setVisibility(View.VISIBLE);
        top_buttons.setVisibility(View.GONE);
        buttonsTableLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);

        Random rand = new Random();
        int min = 0;
        int max = Levels.dung_img.length - 1;
        // nextInt(max - min + 1) + min with min 0 yields an index from 0 to the array's last
        // index.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        ImageView imageViewBoy = findViewById(R.id.imageBoySuccess);
        imageViewBoy.setImageResource(Levels.dung_img[randomNum]);
        Animation boy = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boy);
        imageViewBoy.startAnimation(boy);

        min = 0;
        max = Levels.dung_mp3.length - 1;
        randomNum = rand.nextInt((max - min) + 1) + min;

        // The level song player is released first, so the success sound replaces the song.
        if(mediaPlayerMusic!=null) {
            mediaPlayerMusic.release();
            mediaPlayerMusic = null;
        }
        mediaPlayerMusic = MediaPlayer.create(getBaseContext(), Levels.dung_mp3[randomNum]);
        // When the success sound ends, the success boy becomes tappable to play a touch sound, and
        // the completion sound plays once.
        mediaPlayerMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mp!=null){
                    mp.release();
                }
                ImageView imageViewBoy = findViewById(R.id.imageBoySuccess);
                imageViewBoy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation boy = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boy);
                        v.startAnimation(boy);
                        mediaPlayerMusic = MediaPlayer.create(getBaseContext(), R.raw.boy_touch);
                        mediaPlayerMusic.start();
                        mediaPlayerMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                    }
                });
                mediaPlayerMusic = MediaPlayer.create(getBaseContext(), R.raw.complete);
                mediaPlayerMusic.start();
                mediaPlayerMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(mp!=null) {
                            mp.release();
                        }
                    }
                });
            }
        });
        mediaPlayerMusic.start();
    }


    /**
     * Handles a letter button tap. Slot 0 always holds a hint or a hidden space and is never
     * empty, so the search starts at slot 1. When value ends at 0 no slot was free and the button
     * stays visible.
     */
    public void buttonClick(View view) {
        Random rand = new Random();
        playSound(R.raw.note);
        Button b = (Button) view;
        int value = 0;
        boolean ok = true;

        // Put the letter into the first empty slot; value counts the empty slots
        for (int i=1; i<dap_an.length(); i++){
            TextView textView = findViewById(answerTexts[i]);
            if (textView.getText().length() == 2) {
                value++;
                if (value == 1){
                    textView.setText(b.getText());
                    Animation button = AnimationUtils.loadAnimation(this, R.anim.button);
                    MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
                    button.setInterpolator(interpolator);
                    b.startAnimation(button);
                    b.setVisibility(View.INVISIBLE);
                    map.put(textView.getId(), b.getId());
                }
            }
        }
        // value 1 means the slot just filled was the last empty one, so the whole answer is in
        // place and is checked. Example: with two empty slots, the first tap ends at value 2 and
        // no check runs; the second ends at 1.
        if (value == 1){
            nhap_du = true;
            for(int i=0; i<dap_an.length(); i++) {
                TextView textView = findViewById(answerTexts[i]);
                if (textView.getText() != "") {
                    // Each shown character must equal the upper-cased answer at the same index;
                    // hint slots match by construction. A wrong answer leaves the slots filled for
                    // the player to clear with textClick.
                    if (textView.getText().charAt(0) != dap_an_chars[i]) {
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                success();
            } else {
                Toast.makeText(this, "Please try again!", Toast.LENGTH_SHORT).show();
                playSound(R.raw.fail);

                ImageView imageViewBoy = findViewById(R.id.imageBoy);
                int min = 0;
                int max = Levels.sai_img.length - 1;
                int randomNum = rand.nextInt((max - min) + 1) + min;
                imageViewBoy.setImageResource(Levels.sai_img[randomNum]);
                Animation boy = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boy);
                imageViewBoy.startAnimation(boy);

                min = 0;
                max = Levels.sai_mp3.length - 1;
                randomNum = rand.nextInt((max - min) + 1) + min;
                mediaPlayer2 = MediaPlayer.create(getBaseContext(), Levels.sai_mp3[randomNum]);
                mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer2.start();
            }
        }

    }

    private void showInterstitial() {
        // Show the ad if it's ready, otherwise go straight to the success screen.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            success();
        }
    }

    /**
     * Plays a short sound resource; every call makes a new player that releases itself when the
     * sound ends, and mediaPlayer1 holds only the latest one for onPause.
     */
    public void playSound(int soundID){
        mediaPlayer1 = MediaPlayer.create(GameActivity.this, soundID);
        mediaPlayer1.start(); // no need to call prepare(); create() does that for you
        mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.release();
                }
            }
        });
    }

    /**
     * Resets a tapped slot to the two-space empty marker, so buttonClick can fill it again.
     */
    public void textClick(View view) {
        playSound(R.raw.note2);

        TextView a = (TextView) view;
        a.setText("  ");
        // Only slots filled through buttonClick have a map entry. For any other slot, the text is
        // reset without bringing back a button. The entry is taken out, so the button comes back
        // only once.
        Integer btn_id = map.remove(a.getId());
        if(btn_id!=null) {
            Log.i("btn_id", btn_id+"");
            Button b = findViewById(btn_id);
            b.setVisibility(View.VISIBLE);
            nhap_du = false;
            Log.i("text", a.getText().toString());
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    /**
     * All players are released, their playing flags cleared and the scheduled voice loop is
     * cancelled. onResume starts the loop again with a 10 second base delay.
     */
    public void onPause(){
        if(mediaPlayer1!=null) {
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
        if( mediaPlayer2!=null) {
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }

        if(mediaPlayerMusic!=null) {
            mediaPlayerMusic.release();
            mediaPlayerMusic = null;
        }
        playingMusic = false;
        girlSpeaking = false;
        boySpeaking = false;
        handler.removeCallbacksAndMessages(null);

        super.onPause();
    }

    /**
     * Shows a random boy picture with animation and, when nothing else is sounding, plays the next
     * line from one of two shuffled queues. A line is taken from its queue even when it is not
     * played.
     */
    public void randomBoy(){
        int play_id;

        // Both queues are refilled together, and only once both are empty.
        if(shuffle_colen.size() == 0 && shuffle_danhgia.size() == 0) {
            // Refill and shuffle both voice line queues
            for (int i = 0; i < Levels.colen_mp3.length; i++) {
                shuffle_colen.add(Levels.colen_mp3[i]);
            }
            Collections.shuffle(shuffle_colen);
            for (int i = 0; i < Levels.danhgia.length; i++) {
                shuffle_danhgia.add(Levels.danhgia[i]);
            }
            Collections.shuffle(shuffle_danhgia);
        }
        // The queue with more lines left is used, colen on a tie, so an empty queue is never read
        // while the other has lines. Example: with 5 colen and 2 danhgia lines, colen plays four
        // times, then danhgia and colen alternate. A danhgia line also shakes the rating button.
        if (shuffle_danhgia.size() > shuffle_colen.size()){
            play_id = shuffle_danhgia.get(0);
            shuffle_danhgia.remove(0);

            Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            findViewById(R.id.btn_danhgia).startAnimation(shake);
        } else {
            play_id = shuffle_colen.get(0);
            shuffle_colen.remove(0);
        }
        int randomNum = new Random().nextInt(Levels.dung_img.length);
        ImageView imageViewBoy = findViewById(R.id.imageBoy);
        imageViewBoy.setImageResource(Levels.dung_img[randomNum]);

        Animation boy = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boy);
        imageViewBoy.startAnimation(boy);

        // boySpeaking is set when the prepared callback starts playback and cleared on completion,
        // which holds off the girl's lines meanwhile.
        if(allowSpeak==true && playingMusic==false && boySpeaking==false && girlSpeaking==false) {
            Log.i("dtbh", "not playingMusic");
            mediaPlayer2 = MediaPlayer.create(getBaseContext(), play_id);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    boySpeaking = true;
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    boySpeaking = false;
                    mp.release();
                }
            });
        } else {
            Log.i("dtbh", "playingMusic");
        }
    }

    /**
     * Shows a random girl picture and, when nothing else is sounding, plays the next line from its
     * shuffled queue; it also hides the singer text shown by touchGirl.
     */
    public void randomGirl(){
        if(shuffle_girl.size() == 0) {
            // Refill and shuffle the voice line queue
            for (int i = 0; i < Levels.girl_mp3.length; i++) {
                shuffle_girl.add(Levels.girl_mp3[i]);
            }
            Collections.shuffle(shuffle_girl);
        }
        int play_id = shuffle_girl.get(0);
        shuffle_girl.remove(0);

        TextView textViewGirl = findViewById(R.id.textViewGirl);
        textViewGirl.setVisibility(View.GONE);

        int randomNum = new Random().nextInt(Levels.girl_img.length);
        ImageView imageViewGirl = findViewById(R.id.imageViewGirl);
        imageViewGirl.setImageResource(Levels.girl_img[randomNum]);
        Animation boy = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.boy);
        imageViewGirl.startAnimation(boy);
        if(allowSpeak==true && playingMusic==false && boySpeaking==false && girlSpeaking==false) {
            mediaPlayer2 = MediaPlayer.create(getBaseContext(), play_id);
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    girlSpeaking = true;
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    girlSpeaking = false;
                    mp.release();
                }
            });
        }
    }

    /**
     * Schedules the voice loop. The first run comes base_time plus 0 to 4 seconds later; each run
     * then schedules the next 15 to 23 seconds on (15000 + 0..4 × 2000 ms). Runs while the success
     * panel is shown only reschedule, and onPause ends the chain by clearing the handler.
     */
    public void ramdomBoyTime(int base_time){
        int random_time = new Random().nextInt(5);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(successPanel.getVisibility()!=View.VISIBLE) {
                        // Picks the girl or the boy with equal chance.
                        int randomNum = new Random().nextInt(2);
                        if (randomNum == 1) {
                            randomGirl();
                        } else {
                            randomBoy();
                        }
                    }
                } catch (Exception e) {
                    // Ignore failures and keep rescheduling
                } finally{
                    int random_time = new Random().nextInt(5);
                    handler.postDelayed(this, random_time * 2000 + 15000);
                }
            }
        }, base_time + random_time * 1000);
    }

    /**
     * Returns a random character of the answer to use as a decoy; a drawn space is replaced by the
     * character just before it.
     */
    public String randomChar(char[] dap_an_chars){
        int max = dap_an_chars.length;
        int randomNum = new Random().nextInt(max);
        if (Character.isWhitespace(dap_an_chars[randomNum])) {
            return Character.toString(dap_an_chars[randomNum-1]);
        } else {
            return Character.toString(dap_an_chars[randomNum]);
        }
    }


    /**
     * Loads the level in selected_level: requests a new ad if needed, then fetches level text,
     * level count, picture and song from server_url. Text and count arrive asynchronously through
     * Volley, so the board is built after this call returns.
     */
    private void startGame(){
        if(!interstitialAd.isLoading() && !interstitialAd.isLoaded()){
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        volleyRequest();
        volleyRequest2();
        Picasso.get().load(server_url + "jpg/" + selected_level + ".jpg").into(imageView);
        playMusic(server_url + "mp3/" + selected_level + ".mp3");
    }

    /**
     * Goes back one level, stopping at 0, and saves it before reloading; unlike success it never
     * wraps.
     */
    public void prevLevel(View view) {
        if (selected_level == 0){
            return;
        }
        selected_level--;
        editor.putInt("selected_level", selected_level);
        editor.commit();

        startGame();
    }

    /**
     * The next-level button passes the level: the ad is shown first when ready, and success runs
     * after it closes or at once.
     */
    public void nextLevel(View view) {
        showInterstitial();
    }

    /**
     * Opens the app's store page by package name through the market scheme; if no app handles that
     * scheme, the web store page opens instead.
     */
    public void danhGiaGame(View view) {
        Context context = getBaseContext();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("market://details?id=" + context.getPackageName()));
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public void touchBoy(View view) {
        randomBoy();
    }

    /**
     * Reveals the singer text once; later taps do nothing until randomGirl or a new level hides
     * it.
     */
    public void touchGirl(View view) {
        TextView textViewGirl = findViewById(R.id.textViewGirl);
        if (textViewGirl.getVisibility() != View.VISIBLE){
            ImageView imageViewGirl = (ImageView) view;
            imageViewGirl.setImageResource(R.drawable.girl_guess);
            textViewGirl.setText(ten_casi);
            textViewGirl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Streams a song from a URL, releasing the previous music player first. Playback starts in the
     * prepared callback, which also sets playingMusic to hold off new voice lines until the song
     * completes or the activity pauses.
     */
    public void playMusic(String url){
        if(mediaPlayerMusic!=null) {
            mediaPlayerMusic.release();
            mediaPlayerMusic = null;
        }
        mediaPlayerMusic = new MediaPlayer();
        mediaPlayerMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayerMusic.setDataSource(url);
            mediaPlayerMusic.prepareAsync();
            mediaPlayerMusic.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playingMusic = true;
                    mediaPlayerMusic.start();
                }
            });

        } catch (IOException e) {
            // If the source cannot be set, the error is only logged and no music plays.
            e.printStackTrace();
        }

        mediaPlayerMusic.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playingMusic = false;
                if(mp!=null){
                    mp.release();
                }
            }
        });
    }

    /**
     * Restarts the current level's song from the beginning by making a new player.
     */
    public void clickPlayMusic(View view) {
        playMusic(server_url + "mp3/" + selected_level + ".mp3");
    }

    /**
     * Shares the level photo address as plain text through the system chooser.
     */
    public void shareLevelFBPhoto(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, fb_photo_url);
        sendIntent.setType("text/plain");

        Intent shareIntent = Intent.createChooser(sendIntent, "Help me, what song is this?");
        startActivity(shareIntent);
    }

    /**
     * Clears the static playback flags before opening the menu; onPause, which follows, releases
     * the players.
     */
    public void openMenu(View view) {
        playingMusic = false;
        girlSpeaking = false;
        boySpeaking = false;
        startActivity(new Intent(getApplicationContext(), MenuActivity.class));
    }

    /**
     * Opens the video whose id came from the first line of the level file.
     */
    public void xemVideo(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + youtube_url));
        startActivity(intent);
    }

    public void playFull(View view) {
        playMusic(server_url + "mp3/" + selected_level + ".mp3");
    }

    /**
     * Returns from the success panel to the game views and loads selected_level, which success has
     * already moved to the next level.
     */
    public void choiTiep(View view) {
        successPanel.setVisibility(View.GONE);
        top_buttons.setVisibility(View.VISIBLE);
        buttonsTableLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        startGame();
    }
}
