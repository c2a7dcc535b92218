/*
 * Click handler that saves the username in a coroutine and closes the dialog immediately; the save
 * also trims and clears the input.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState
import com.telvoto.socketchat.NameDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class UsernameConfirmClick(
    private val scope: CoroutineScope,
    private val nameDataStore: NameDataStore,
    private val usernameInput: MutableState<String>,
    private val showUsernameDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The input is trimmed, saved and cleared when this coroutine runs, not at click time.
        scope.launch {
            saveUsernameSetting(nameDataStore, usernameInput)
        }
        showUsernameDialog.value = false
    }
}
