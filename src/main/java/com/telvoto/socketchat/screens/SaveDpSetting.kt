/*
 * Persists the rounded-corner dp value held in the input state, which must be non-null.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState
import com.telvoto.socketchat.RoundedCornerDataStore

internal suspend fun saveDpSetting(dpDataStore: RoundedCornerDataStore, dpInput: MutableState<Float?>) {
    dpDataStore.saveDp(dpInput.value!!)
}
