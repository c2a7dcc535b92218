/*
 * Persists the chat text size from the input state, which must already hold a non-null value.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState
import com.telvoto.socketchat.ChatTextSizeDataStore

internal suspend fun saveTextSizeSetting(
    spDataStore: ChatTextSizeDataStore,
    spInput: MutableState<Float?>,
) {
    spDataStore.saveTextSize(spInput.value!!)
}
