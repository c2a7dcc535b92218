/*
 * Cancel handler: it closes the username dialog and discards the typed text without saving
 * anything.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState

internal class UsernameDismissClick(
    private val showUsernameDialog: MutableState<Boolean>,
    private val usernameInput: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        showUsernameDialog.value = false
        usernameInput.value = ""
    }
}
