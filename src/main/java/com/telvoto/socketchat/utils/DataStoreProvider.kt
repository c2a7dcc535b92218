/*
 * Exposes the single preferences DataStore that holds the user's identity. Every caller gets the
 * same instance through the delegate, so the file is never opened twice.
 */
package com.telvoto.socketchat.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// One DataStore for the "user_identity" file, shared app-wide.
private val Context.identityDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_identity")

fun provideDataStore(context: Context): DataStore<Preferences> = context.identityDataStore
