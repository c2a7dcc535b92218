/*
 * Persists the chat text size as a single float in a Preferences DataStore: saveTextSize writes it
 * in an edit transaction and getTextSize re-emits whenever the stored preferences change, so a
 * collecting screen picks up a new size without reloading.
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

class ChatTextSizeDataStore(private val context: Context) {

    companion object {
        // One DataStore for the "chat_text_size" file, shared by all instances.
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "chat_text_size")
        val textSizeKey = floatPreferencesKey("textSize")
    }

    /**
     * Emits 9 while no size has been saved.
     */
    val getTextSize: Flow<Float> = context.dataStore.data.map { preferences ->
        preferences[textSizeKey] ?: 9f
    }

    suspend fun saveTextSize(textSize: Float) {
        // edit suspends until the new value is written; getTextSize collectors then receive it.
        context.dataStore.edit { pref ->
            pref[textSizeKey] = textSize
        }
    }
}
