/*
 * Keeps one integer theme value in a Preferences DataStore: reads come through a Flow and writes
 * go through a suspend function.
 */
package com.telvoto.socketchat

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ThemeDataStore (private val context: Context) {

    companion object {
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "theme")
        val themeKey = intPreferencesKey("appTheme")
    }

    /**
     * Emits 0 until a theme has been saved, so callers should treat 0 as the default theme.
     */
    val getTheme: Flow<Int> = context.dataStore.data.map { preferences ->
        preferences[themeKey] ?: 0
    }

    suspend fun saveTheme(theme: Int) {
        // The edit commits atomically, and getTheme collectors then receive the new value.
        context.dataStore.edit { pref ->
            pref[themeKey] = theme
        }
    }
}
