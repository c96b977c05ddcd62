/*
 * Dagger factory for EditionManager. It takes no providers, and every get() calls
 * DataModule.provideEditions on the stored module.
 */
package com.rt.mobile.english.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideEditionsFactory implements Factory<EditionManager> {
  private final DataModule module;

  public DataModule_ProvideEditionsFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public EditionManager get() {
    return provideEditions(module);
  }

  public static DataModule_ProvideEditionsFactory create(DataModule module) {
    return new DataModule_ProvideEditionsFactory(module);
  }

  public static EditionManager provideEditions(DataModule instance) {
    // A null EditionManager from the module throws a NullPointerException here rather than being
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideEditions());
  }
}
