package com.rt.mobile.english.ui;

import com.google.gson.Gson;
import com.rt.mobile.english.data.articles.ArticlesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<OpedgeFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Implementing Provider&lt;OpedgeFragment&gt; to support circularly
 *     dependent object graphs.
 * <li>Being a step in a Linker to resolve injected members.
 * </ul>
 */
public final class OpedgeFragment$$InjectAdapter extends Binding<OpedgeFragment> implements Provider<OpedgeFragment>, MembersInjector<OpedgeFragment> {
  private Binding<ArticlesService> articlesService;
  private Binding<Gson> gson;

  public OpedgeFragment$$InjectAdapter() {
    // The first key provides OpedgeFragment and the "members/" key injects its fields. false marks
    // the binding as not a singleton.
    super("com.rt.mobile.english.ui.OpedgeFragment", "members/com.rt.mobile.english.ui.OpedgeFragment", false, OpedgeFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // OpedgeFragment.class is given as the requiring class for both bindings.
    articlesService = (Binding<ArticlesService>) linker.requestBinding("com.rt.mobile.english.data.articles.ArticlesService", OpedgeFragment.class, getClass().getClassLoader());
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", OpedgeFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member-injection dependencies only. The no-argument constructor takes nothing, so
    // getBindings stays empty.
    injectMembersBindings.add(articlesService);
    injectMembersBindings.add(gson);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<OpedgeFragment>}.
   */
  @Override
  public OpedgeFragment get() {
    // Builds the fragment through its public no-argument constructor, then fills the two @Inject
    // fields.
    OpedgeFragment result = new OpedgeFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<OpedgeFragment>}.
   */
  @Override
  public void injectMembers(OpedgeFragment object) {
    // The fields are package-private, so this class in the same package can assign them.
    object.articlesService = articlesService.get();
    object.gson = gson.get();
  }

}
