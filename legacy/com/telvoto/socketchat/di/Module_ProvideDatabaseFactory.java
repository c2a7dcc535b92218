/*
 * Supplies a MessageDatabase for injection. Each get() asks the Context provider for a context and
 * passes it to Module.INSTANCE.provideDatabase. The static provideDatabase serves callers that
 * already hold a Context.
 */
package com.telvoto.socketchat.di;

import android.content.Context;

import com.telvoto.socketchat.database.MessageDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Module_ProvideDatabaseFactory implements Factory<MessageDatabase> {
  private final Provider<Context> contextProvider;

  public Module_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static Module_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new Module_ProvideDatabaseFactory(contextProvider);
  }

  public static MessageDatabase provideDatabase(Context context) {
    // If the module method returns null, this throws here instead of handing null to the classes
    // that depend on the database.
    return Preconditions.checkNotNullFromProvides(Module.INSTANCE.provideDatabase(context));
  }
}
