/*
 * Screen that controls Chromecast playback. onCreate sets the layout, injects ChromeCast, binds
 * the views, installs the toolbar as the action bar and registers the activity as the button's
 * click listener. Each click then toggles playback on the injected ChromeCast.
 */
package com.rt.mobile.english.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.ui.widget.ChromeCast;

import javax.inject.Inject;

public class ChromecastActivity extends ActionBarActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.play_pause_button) ImageView playPauseButton;

    @Inject ChromeCast chromeCast;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.inject(this), which finds views in the
        // activity's layout. Injection must come before the click listener is registered, so
        // chromeCast is set before any click.
        setContentView(R.layout.chromecast_view);
        RTApp.get(this).inject(this);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);

        // Show the back (up) button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        playPauseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The icon shows what the next click will do. If playback is running, it is paused and the
        // play icon appears; otherwise it plays and the pause icon appears.
        if (chromeCast.isPlaying()) {
            playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_play));
            chromeCast.pause();
        } else {
            playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_player_pause));
            chromeCast.play();
        }
    }
}
