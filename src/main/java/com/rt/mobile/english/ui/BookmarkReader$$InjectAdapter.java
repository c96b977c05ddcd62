/*
 * Dagger binding that lets the object graph build BookmarkReader fragments and fill their Gson
 * field. attach must run first to resolve the Gson binding. After that, get creates a new fragment
 * with the no-argument constructor and hands it to injectMembers, which assigns the field from
 * that binding.
 */
package com.rt.mobile.english.ui;

import com.google.gson.Gson;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BookmarkReader$$InjectAdapter extends Binding<BookmarkReader> implements Provider<BookmarkReader>, MembersInjector<BookmarkReader> {
  private Binding<Gson> gson;

  public BookmarkReader$$InjectAdapter() {
    // The first key is for providing instances and the second for member injection. false marks
    // the binding as not a singleton, which matches get creating a new fragment on every call.
    super("com.rt.mobile.english.ui.BookmarkReader", "members/com.rt.mobile.english.ui.BookmarkReader", false, BookmarkReader.class);
  }

  @Override public void attach(Linker linker) {
    gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", BookmarkReader.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Gson goes only into the member-injection set because the constructor takes no arguments.
    injectMembersBindings.add(gson);
  }

  @Override public BookmarkReader get() {
    BookmarkReader result = new BookmarkReader();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(BookmarkReader object) {
    object.gson = gson.get();
  }

}
