/*
 * Click handler for one theme option: it closes the dialog and makes that theme, possibly null,
 * the pending input.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState

internal class ThemeOptionClick(
    private val theme: Int?,
    private val showThemeDialog: MutableState<Boolean>,
    private val themeInput: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        showThemeDialog.value = false
        themeInput.value = theme
    }
}
