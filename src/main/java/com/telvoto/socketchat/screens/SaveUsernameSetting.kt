/*
 * Saves the trimmed username, then empties the input so the next edit starts blank.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState
import com.telvoto.socketchat.NameDataStore

internal suspend fun saveUsernameSetting(
    nameDataStore: NameDataStore,
    usernameInput: MutableState<String>,
) {
    val newName = usernameInput.value.trim()
    nameDataStore.saveUsername(newName)
    usernameInput.value = ""
}
