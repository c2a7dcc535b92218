/*
 * Persists the chat bubble corner radius, in dp, as a single float in a Preferences DataStore:
 * saveDp writes it in an edit transaction and getDp re-emits whenever the stored preferences
 * change.
 */
package com.telvoto.socketchat

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RoundedCornerDataStore(private val context: Context) {

    companion object {
        // One DataStore for the "rounded_corner" file, shared by all instances.
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "rounded_corner")
        val dpKey = floatPreferencesKey("cornerDp")
    }

    /**
     * Emits 0 while no radius has been saved.
     */
    val getDp: Flow<Float> = context.dataStore.data.map { preferences ->
        preferences[dpKey] ?: 0f
    }

    suspend fun saveDp(dp: Float) {
        // edit suspends until the value is written, after which getDp collectors receive it.
        context.dataStore.edit { pref ->
            pref[dpKey] = dp
        }
    }
}
