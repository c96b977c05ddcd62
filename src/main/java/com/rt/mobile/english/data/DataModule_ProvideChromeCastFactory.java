/*
 * Dagger factory for ChromeCast. It needs only the module, and each get() calls
 * DataModule.provideChromeCast again.
 */
package com.rt.mobile.english.data;

import com.rt.mobile.english.ui.widget.ChromeCast;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideChromeCastFactory implements Factory<ChromeCast> {
  private final DataModule module;

  public DataModule_ProvideChromeCastFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public ChromeCast get() {
    return provideChromeCast(module);
  }

  public static DataModule_ProvideChromeCastFactory create(DataModule module) {
    return new DataModule_ProvideChromeCastFactory(module);
  }

  public static ChromeCast provideChromeCast(DataModule instance) {
    // A null from the module raises a NullPointerException here, so consumers never receive a null
    // ChromeCast from this path.
    return Preconditions.checkNotNullFromProvides(instance.provideChromeCast());
  }
}
