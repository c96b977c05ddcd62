/*
 * Hosts EditionFragment behind a toolbar used as action bar. The title and up button are set only
 * when an edition locale is already stored, meaning anything other than "none".
 */
package com.rt.mobile.english.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.Utils;
import com.rt.mobile.english.service.LocaleManager;

import javax.inject.Inject;

/**
 * Shell activity hosting an {@link com.rt.mobile.english.ui.EditionFragment}.
 */
public class EditionActivity extends ActionBarActivity {

    @InjectView(R.id.toolbar)  Toolbar    toolbar;
    @Inject
    LocaleManager localeManager;

    public static final  String EXTRA_MAIN_ACTIVITY_INTENT = "main_activity_intent";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redaction);
        // Must follow setContentView so the toolbar exists in the layout being searched.
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);

        // Up navigation only once an edition has been chosen
        if(!Utils.getInstance().getLocale().equals("none")){
            getSupportActionBar().setTitle(getString(R.string.change_version));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }else{
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // On recreation the fragment manager restores the existing EditionFragment, so adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new EditionFragment())
                    .commit();
        }
    }

}
