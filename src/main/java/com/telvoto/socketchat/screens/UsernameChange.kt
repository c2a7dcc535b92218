/*
 * Text-field callback that copies each edit into the username input state.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState

internal class UsernameChange(private val usernameInput: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        usernameInput.value = text
    }
}
