/*
 * Carries only two injected fields, the articles service and the locale manager, filled by
 * whatever injects into it; it has no views or lifecycle code.
 */
package com.rt.mobile.english.ui;

import android.support.v4.app.Fragment;

import com.rt.mobile.english.data.articles.ArticlesService;
import com.rt.mobile.english.service.LocaleManager;

import javax.inject.Inject;

/**
 * Named only by AppComponent and its injector; no screen shows it. It holds the fields the
 * injector writes.
 */
public class ArticlesFragment extends Fragment {

    @Inject
    ArticlesService articlesService;
    @Inject
    LocaleManager localeManager;
}
