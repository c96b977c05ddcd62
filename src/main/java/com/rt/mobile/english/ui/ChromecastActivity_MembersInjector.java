/*
 * Sets the cast field of a ChromecastActivity from a single provider. The constructor or create
 * keeps the provider. Each injectMembers call asks it for a fresh value and writes it through
 * injectChromeCast, which can also be called alone.
 */
package com.rt.mobile.english.ui;

import com.rt.mobile.english.ui.widget.ChromeCast;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChromecastActivity_MembersInjector implements MembersInjector<ChromecastActivity> {
  private final Provider<ChromeCast> chromeCastProvider;

  public ChromecastActivity_MembersInjector(Provider<ChromeCast> chromeCastProvider) {
    this.chromeCastProvider = chromeCastProvider;
  }

  public static MembersInjector<ChromecastActivity> create(Provider<ChromeCast> chromeCastProvider) {
    return new ChromecastActivity_MembersInjector(chromeCastProvider);
  }

  @Override
  public void injectMembers(ChromecastActivity instance) {
    // The provider is asked on every injectMembers call, not once when the injector is built.
    injectChromeCast(instance, chromeCastProvider.get());
  }

  public static void injectChromeCast(ChromecastActivity instance, ChromeCast chromeCast) {
    instance.chromeCast = chromeCast;
  }
}
