/*
 * Home screen that loops background music, shows the stored high score from the Player_Info table,
 * and opens settings and how-to-play overlays over the main buttons. onCreate binds the views and
 * opens the database through PlayerDatabaseHelper. It then shows either the high score or, when
 * the table is empty, a name entry screen whose submit inserts a player row and opens the intro.
 * The musicOn and vibrationOn flags start true, can be replaced by the launching intent's extras,
 * and are handed on when the game activity starts. settingsOpen and howOpen record which overlay
 * is showing so that back closes it first.
 */
package com.zenveza.infinite;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenveza.infinite.db.PlayerDatabaseHelper;

public class MainActivity extends AppCompatActivity {

    ImageView playButton, speakerButton, settingsButton;
    RelativeLayout enterNameScreen, settingsScreen, vibrationButton, musicButton, howScreen;
    AdView homeAdTop, homeAdBottom;
    LinearLayout resetScoreButton, enterNameButton, highScoreHolder, howToPlayButton;
    int highScore;
    boolean musicOn, vibrationOn, settingsOpen, howOpen;
    TextView highScoreView, vibrationValue, musicValue;
    ImageView helpButton;
    Animation floatAnimation;
    EditText userNameInput;
    MediaPlayer musicPlayer;
    PlayerDatabaseHelper dbHelper;
    SQLiteDatabase database;

    /**
     * Passes the toggles under the same keys onCreate reads, so a screen started with these extras
     * keeps them, and finish() drops this screen from the back stack.
     */
    protected void startGame() {
        Intent game = new Intent(getApplicationContext(), com.zenveza.infinite.game.class);
        game.putExtra("music_status", musicOn);
        game.putExtra("vibration_status", vibrationOn);
        startActivity(game);
        finish();
    }

    /**
     * Both the speaker icon and the music row in settings call this, so the icon, the label, the
     * player and the flag always change together.
     */
    protected void toggleMusic() {
        if (musicOn) {
            speakerButton.setImageResource(R.drawable.mute);
            musicPlayer.pause();
            musicOn = false;
            musicValue.setText("OFF");
        } else {
            speakerButton.setImageResource(R.drawable.speaker);
            musicPlayer.start();
            musicOn = true;
            musicValue.setText("ON");
        }
    }

    /**
     * Reads only the first row, so a caller must be sure a row exists, because getInt on an empty
     * cursor after moveToFirst throws.
     */
    protected int loadHighScore() {
        Cursor cursor = database.query("Player_Info", null, null, null, null, null, null);
        cursor.moveToFirst();
        int newHighScore = cursor.getInt(cursor.getColumnIndex("player_high_score"));
        cursor.close();
        return newHighScore;
    }

    protected void refreshHighScore() {
        Cursor cursor = database.rawQuery("SELECT * FROM Player_Info", null);
        // This count check is what keeps loadHighScore away from an empty table: with zero rows
        // the name entry screen replaces the play button.
        if (cursor.getCount() == 0) {
            playButton.setVisibility(View.GONE);
            enterNameScreen.setVisibility(View.VISIBLE);
        } else {
            highScore = loadHighScore();
            highScoreView.setText(String.valueOf(highScore));
        }
        cursor.close();
    }

    protected void openSettings() {
        settingsScreen.setVisibility(View.VISIBLE);
        // Only OFF is written here, so the ON text comes from the layout or from earlier toggles.
        if (!vibrationOn) {
            vibrationValue.setText("OFF");
        }
        if (!musicOn) {
            musicValue.setText("OFF");
        }
        playButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        speakerButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
        highScoreHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Each flag is cleared after its overlay closes, so the next back press falls through to
        // the default and leaves the activity.
        if (settingsOpen) {
            closeSettings();
            settingsOpen = false;
        } else if (howOpen) {
            closeHowToPlay();
            howOpen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        musicOn = true;
        vibrationOn = true;
        settingsOpen = false;
        howOpen = false;
        playButton = (ImageView) findViewById(R.id.play);
        speakerButton = (ImageView) findViewById(R.id.speaker);
        highScoreView = (TextView) findViewById(R.id.high_score_view);
        dbHelper = new PlayerDatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        enterNameScreen = (RelativeLayout) findViewById(R.id.enter_name_screen);
        userNameInput = (EditText) findViewById(R.id.user_name);
        enterNameButton = (LinearLayout) findViewById(R.id.enter_name);
        settingsScreen = (RelativeLayout) findViewById(R.id.settings_screen);
        settingsButton = (ImageView) findViewById(R.id.settings_btn);
        helpButton = (ImageView) findViewById(R.id.help);
        highScoreHolder = (LinearLayout) findViewById(R.id.high_score_holder);
        vibrationButton = (RelativeLayout) findViewById(R.id.vibration_btn);
        musicButton = (RelativeLayout) findViewById(R.id.music_btn);
        vibrationValue = (TextView) findViewById(R.id.vibration_value);
        musicValue = (TextView) findViewById(R.id.music_value);
        resetScoreButton = (LinearLayout) findViewById(R.id.reset_score_btn);
        howScreen = (RelativeLayout) findViewById(R.id.how_screen);
        howToPlayButton = (LinearLayout) findViewById(R.id.how_to_play_btn);

        refreshHighScore();

        // getBoolean returns false for a missing key, so any extras bundle without these keys
        // turns both music and vibration off. The music label is left alone here and is corrected
        // later by openSettings.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            musicOn = data.getBoolean("music_status");
            if (!musicOn) {
                speakerButton.setImageResource(R.drawable.mute);
            }
            vibrationOn = data.getBoolean("vibration_status");
            if (!vibrationOn) {
                vibrationValue.setText("OFF");
            }
        }

        if(musicPlayer != null) {
            musicPlayer.release();
        }
        // The player is created but not started here, because onResume, which follows onCreate,
        // starts it when musicOn is set.
        musicPlayer = MediaPlayer.create(this, R.raw.bg_music);
        musicPlayer.setLooping(true);
        floatAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.floating);
        playButton.startAnimation(floatAnimation);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame();
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusic();
            }
        });
        enterNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is inserted too, and insert returns -1 on failure, which leaves
                // the name screen showing. After a successful insert a row exists, so
                // loadHighScore can read it.
                String userName = userNameInput.getText().toString();
                ContentValues values = new ContentValues();
                values.put("player_name", userName);
                long newUser = database.insert(
                        "Player_Info",
                        null,
                        values
                );
                if (newUser != -1) {
                    enterNameScreen.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    highScore = loadHighScore();
                    highScoreView.setText(String.valueOf(highScore));
                    openIntro();
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
                settingsOpen = true;
            }
        });
        vibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibration is only a flag and a label here; it reaches the game only through the
                // extras in startGame.
                boolean vibrationState;
                if (vibrationOn) {
                    vibrationValue.setText("OFF");
                    vibrationState = false;
                } else {
                    vibrationValue.setText("ON");
                    vibrationState = true;
                }
                vibrationOn = vibrationState;
            }
        });
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusic();
            }
        });
        resetScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetScore();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHowToPlay();
                howOpen = true;
            }
        });
        howToPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIntro();
            }
        });

        // Each banner loads its own default ad request.
        homeAdTop = (AdView) findViewById(R.id.home_ad_01);
        AdRequest adTopRequest = new AdRequest.Builder().build();
        homeAdTop.loadAd(adTopRequest);

        homeAdBottom = (AdView) findViewById(R.id.home_ad_02);
        AdRequest adBottomRequest = new AdRequest.Builder().build();
        homeAdBottom.loadAd(adBottomRequest);
    }

    @Override
    protected void onPause() {
        // The isPlaying check stops a pause on a player that is not running.
        if (musicOn && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // This is also the first start after onCreate, so with musicOn false the music stays
        // silent until it is toggled.
        if (musicOn) {
            musicPlayer.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // After release the player must not be touched, and a later onCreate builds a new one.
        musicPlayer.release();
        super.onDestroy();
    }

    protected void closeSettings() {
        settingsScreen.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        speakerButton.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        highScoreHolder.setVisibility(View.VISIBLE);
    }

    protected void resetScore() {
        // Only rows whose score equals the cached value are reset. For example, highScore 42 gives
        // WHERE player_high_score=42. Because recreate() reruns onCreate with the same intent, the
        // score is reloaded, but the toggles go back to their defaults or the intent's extras.
        String resetUserSql = "UPDATE Player_Info SET player_high_score=0 WHERE player_high_score=" + highScore;
        database.execSQL(resetUserSql);
        recreate();
    }

    protected void openHowToPlay() {
        howScreen.setVisibility(View.VISIBLE);
        // The float animation is cleared while the button is hidden, and closeHowToPlay starts it
        // again.
        playButton.clearAnimation();
        playButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        speakerButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
        highScoreHolder.setVisibility(View.GONE);
    }

    protected void closeHowToPlay() {
        howScreen.setVisibility(View.INVISIBLE);
        playButton.startAnimation(floatAnimation);
        playButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        speakerButton.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        highScoreHolder.setVisibility(View.VISIBLE);
    }

    protected void openIntro() {
        // The intro opens on top without finishing this activity, so back from the intro returns
        // here.
        Intent intent = new Intent(getApplicationContext(), intro.class);
        startActivity(intent);
    }

}
