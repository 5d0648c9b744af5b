/*
 * Fills the title and repeat icon from the launching intent. Each of the four buttons then sets
 * its own result code and closes the screen, so one tap returns one action.
 */
package com.renneza.fiftymarathistories;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Player screen over Grideview's player. Each control finishes with a result code that
 * Grideview.onActivityResult replays: 100 play/pause, 101 next, 102 previous, 104 repeat.
 */
public class PlayerAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are filled after the layout is set; a missing SONG_TITLE leaves the title
        // empty, and a missing REPEAT_SONG shows repeat_btn.
        setContentView(R.layout.activity_player);
        ((TextView) findViewById(R.id.xtxtvwSongTitle)).setText(getIntent().getStringExtra("SONG_TITLE"));
        // REPEAT_SONG is the drawable id of the repeat icon.
        ((ImageView) findViewById(R.id.xbtnRepeat))
                .setImageResource(getIntent().getIntExtra("REPEAT_SONG", R.drawable.repeat_btn));
        finishWith(R.id.xbtnPlayPause, 100);
        finishWith(R.id.xbtnNext, 101);
        finishWith(R.id.xbtnPrevious, 102);
        finishWith(R.id.xbtnRepeat, 104);
    }

    private void finishWith(int viewId, final int resultCode) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent is attached, so the caller gets only the code.
                setResult(resultCode);
                finish();
            }
        });
    }
}
