/*
 * Click handler that starts saving the chosen theme in a coroutine and closes the dialog at once,
 * without waiting for the save.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState
import com.telvoto.socketchat.ThemeDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ThemeConfirmClick(
    private val scope: CoroutineScope,
    private val themeDataStore: ThemeDataStore,
    private val themeInput: MutableState<Int?>,
    private val showThemeDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The save reads themeInput when this coroutine runs, not at click time.
        scope.launch {
            saveThemeSetting(themeDataStore, themeInput)
        }
        showThemeDialog.value = false
    }
}
