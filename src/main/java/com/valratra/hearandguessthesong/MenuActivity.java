/*
 * Shows the menu screen and handles its buttons: sharing a randomly chosen promotional line,
 * opening this app's store listing or another game's listing, and turning character speech on or
 * off. The speech setting is stored in the private "game" preferences under the key allowSpeak and
 * defaults to true. onCreate reads it and speakToggle writes it back, so the choice is kept across
 * restarts. Pressing back closes the menu and brings GameActivity forward.
 */
package com.valratra.hearandguessthesong;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class MenuActivity extends AppCompatActivity {
    Button btnSpeak;
    ClipboardManager clipboardManager;
    Object clipboardService;
    private boolean allowSpeak;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    static final String[] shareText = {"Play a game to guess the name of the song very fun: "
            , " This game just came out hot trend: "
            , " Android game can be played anywhere"
            , " Sitting at the wedding while biting melon seeds and playing this: "
            , " Game play in my free time: "
            , " Thanks to this game, I know more good songs: "
            , " Who made this game so funny: "
            , " Play this game with me for fun: "
            , " Simple game, but so fun: "
            , " This is a pretty good game of 2021 "
            , " the game is only for people with a clear mind: "
            , " Many people will look at the hashtag and laugh and laugh. incorrectly guessing the name of the song "
            , " A hashtag can guess many words, many times can guess bad words. Hi Hi "
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When the EXIT extra is true, this activity finishes. If the extra is absent, the default
        // of false keeps the menu open.
        if (intent.getBooleanExtra("EXIT", false))
        {
            finish();
        }


        setContentView(R.layout.activity_menu);

        prefs = getSharedPreferences("game", Context.MODE_PRIVATE);
        // The editor is created once here and reused by speakToggle for every write.
        editor = prefs.edit();


        btnSpeak = findViewById(R.id.buttonSpeak);
        allowSpeak = prefs.getBoolean("allowSpeak",true);
        // The label names the action the next press will take, so a muted state offers "UnMute
        // Characters".
        btnSpeak.setText(allowSpeak ? "Mute Characters" : "UnMute Characters");


        clipboardService = getSystemService(CLIPBOARD_SERVICE);
    clipboardManager = (ClipboardManager) clipboardService;
  }


        public void chiaSe2(View view){
            final Random rand = new Random();
            // nextInt returns a value from 0 to length-1. With 13 share lines, n indexes any of
            // them, and 12 picks the last.
            int n = rand.nextInt(shareText.length);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText[n]+" https://play.google.com/store/apps/details?id=com.valratra.hearandguessthesong");
            // createChooser shows the app picker on every share instead of reusing a remembered
            // default app.
            startActivity(Intent.createChooser(sendIntent, "Play this game for fun"));

        }


    public void danhGiaGame(View view){
        Context context = getBaseContext();
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The market scheme targets an installed store app. If nothing handles it, startActivity
        // throws ActivityNotFoundException and the catch block opens the same listing over the
        // web.
        i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // NO_HISTORY keeps the store screen out of the back history once the user leaves it.
        // NEW_DOCUMENT and MULTIPLE_TASK open it as its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public void gameKhac(View view){
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.valratra.doantenbaihat")));

    }

    public void back(View view){

        finish();
    }

    public void speakToggle(View v)
    {
        Button b = (Button)v;
        allowSpeak = !allowSpeak;
        editor.putBoolean("allowSpeak", allowSpeak);
        // commit saves the new setting synchronously before the label is updated.
        editor.commit();
        b.setText(allowSpeak ? "Mute Characters" : "UnMute Characters");
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this menu first. CLEAR_TOP then closes any activities stacked
        // above an existing GameActivity, and NEW_TASK is set because the base context starts the
        // activity.
        super.onBackPressed();
        Intent intent = new Intent(getBaseContext(), GameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

 }
