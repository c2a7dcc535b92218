/*
 * Persists the selected theme number from the input state; a null value throws
 * NullPointerException.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState
import com.telvoto.socketchat.ThemeDataStore

internal suspend fun saveThemeSetting(themeDataStore: ThemeDataStore, themeInput: MutableState<Int?>) {
    themeDataStore.saveTheme(themeInput.value!!)
}
