/*
 * Keeps one username string in a Preferences DataStore: reads come through a Flow and writes go
 * through a suspend function.
 */
package com.telvoto.socketchat

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NameDataStore (private val context: Context) {
    companion object {
        /**
         * Declared in the companion so every NameDataStore uses one shared DataStore for the
         * "name" file.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "name")
        val nameKey = stringPreferencesKey("username")
    }

    /**
     * Emits an empty string until a username has been saved.
     */
    val getUsername: Flow<String> = context.dataStore.data.map { preferences ->
        preferences[nameKey] ?: ""
    }

    suspend fun saveUsername(username: String) {
        context.dataStore.edit { name ->
            name[nameKey] = username
        }
    }
}
