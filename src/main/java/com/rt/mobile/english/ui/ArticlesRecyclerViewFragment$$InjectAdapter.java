/*
 * Dagger binding that creates and fills an ArticlesRecyclerViewFragment: attach resolves the
 * bindings for its injected fields, getDependencies reports them to the graph, and get or
 * injectMembers copies their current values into the fragment's fields. attach has to run before
 * get or injectMembers, because both fields stay null until then.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.ArticlesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ArticlesRecyclerViewFragment$$InjectAdapter extends Binding<ArticlesRecyclerViewFragment>
    implements Provider<ArticlesRecyclerViewFragment>, MembersInjector<ArticlesRecyclerViewFragment> {
  private Binding<ArticlesService> articlesService;
  private Binding<Gson> gson;

  public ArticlesRecyclerViewFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so every get() builds a separate
    // fragment.
    super("com.rt.mobile.english.ui.ArticlesRecyclerViewFragment", "members/com.rt.mobile.english.ui.ArticlesRecyclerViewFragment", false, ArticlesRecyclerViewFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are looked up by the type's fully qualified name, with the fragment class recorded
    // as the type that needs them.
    articlesService = (Binding<ArticlesService>) linker.requestBinding("com.rt.mobile.english.data.articles.ArticlesService", ArticlesRecyclerViewFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", ArticlesRecyclerViewFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go only into the members set, because get() uses the no-argument constructor and needs
    // nothing for construction.
    injectMembersBindings.add(articlesService);
    injectMembersBindings.add(gson);
  }

  @Override
  public ArticlesRecyclerViewFragment get() {
    ArticlesRecyclerViewFragment result = new ArticlesRecyclerViewFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ArticlesRecyclerViewFragment object) {
    object.articlesService = articlesService.get();
    object.gson = gson.get();
  }

}
