package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.AppEventCounter;
import com.rt.mobile.english.data.articles.ArticlesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing ArticleActivity's fields.
 *
 * This binding can also be used to inject members onto an instance
 * of ArticleActivity.
 * Instances can be acquired via {@link ArticleActivity$$InjectAdapter#get}
 * or ArticleActivity can be injected via {@link ArticleActivity$$InjectAdapter#injectMembers(ArticleActivity)}.
 */
public final class ArticleActivity$$InjectAdapter extends Binding<ArticleActivity> implements Provider<ArticleActivity>, MembersInjector<ArticleActivity> {
  private Binding<AppEventCounter> appEventCounter;
  private Binding<ArticlesService> articlesService;
  private Binding<Gson> gson;

  /**
   * Creates a new binding to {@link ArticleActivity}.
   */
  public ArticleActivity$$InjectAdapter() {
    // The false argument means not a singleton: get() builds a new ArticleActivity on every call.
    super("com.rt.mobile.english.ui.ArticleActivity", "members/com.rt.mobile.english.ui.ArticleActivity", false, ArticleActivity.class);
  }

  /**
   * Links this binding's dependencies to the {@code linker}.
   *
   * @param linker the linker that resolves the member bindings.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
      // attach must run before injectMembers, otherwise these bindings are still null when get()
      // is called on them.
      appEventCounter = (Binding<AppEventCounter>) linker.requestBinding("com.rt.mobile.english.data.AppEventCounter", ArticleActivity.class, getClass().getClassLoader());
      articlesService = (Binding<ArticlesService>) linker.requestBinding("com.rt.mobile.english.data.articles.ArticlesService", ArticleActivity.class, getClass().getClassLoader());
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ArticleActivity.class, getClass().getClassLoader());
  }

  /**
   * Collects the bindings this binding depends on.
   *
   * @param getBindings A set of bindings to collect the superclass
   *     members' bindings to.
   * @param injectMembersBindings A set of bindings to collect this
   *     class members' bindings to.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appEventCounter);
    injectMembersBindings.add(articlesService);
    injectMembersBindings.add(gson);
  }

  /**
   * Returns the fully injected instance defined by this binding.
   *
   * @return The instance of this object with all its fields injected.
   */
  @Override
  public ArticleActivity get() {
    ArticleActivity result = new ArticleActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects {@code object}.
   *
   * @param object Object to inject.
   */
  @Override
  public void injectMembers(ArticleActivity object) {
    // Assigns fields directly, so the injected fields in ArticleActivity must stay non-private.
    object.appEventCounter = appEventCounter.get();
    object.articlesService = articlesService.get();
    object.gson = gson.get();
  }
}
