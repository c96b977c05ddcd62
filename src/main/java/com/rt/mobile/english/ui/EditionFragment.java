/*
 * Lists the editions by language name and switches to the one chosen. Injection and the list are
 * set up in onActivityCreated. A tap hands the edition's key and the intent to reopen to
 * EditionManager.changeEdition, then finishes the host activity.
 */
package com.rt.mobile.english.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rt.mobile.english.R;
import com.rt.mobile.english.RTApp;
import com.rt.mobile.english.data.EditionManager;
import com.rt.mobile.english.service.AnalyticsService;
import com.rt.mobile.english.service.LocaleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Lists the editions, each in its own language. Choosing one switches the app to it and restarts
 * the main screen with the intent that EditionActivity was given.
 */
public class EditionFragment extends ListFragment {

    @Inject
    AnalyticsService analyticsService;
    @Inject
    LocaleManager localeManager;

    /**
     * List positions index into this list, so the names below are added in the same order.
     */
    private final List<EditionManager.Edition> editions = new EditionManager().getEditions();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RTApp.get(getActivity()).getAppComponent().inject(this);

        List<String> names = new ArrayList<>();
        for (EditionManager.Edition edition : editions) {
            // Each key is used as a language code, and the name is shown in that same language.
            Locale locale = new Locale(edition.getKey());
            names.add(locale.getDisplayLanguage(locale));
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        analyticsService.sendAnalytics(getString(R.string.change_version));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = getActivity().getIntent().getParcelableExtra(EditionActivity.EXTRA_MAIN_ACTIVITY_INTENT);
        // Without the extra, a plain MainActivity intent is used.
        if (intent == null) {
            intent = new Intent(getActivity(), MainActivity.class);
        }
        EditionManager.changeEdition(getActivity(), editions.get(position).getKey(), intent);
        getActivity().finish();
    }
}
