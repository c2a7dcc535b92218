/*
 * Slider callback that stores the position as a theme number, truncating toward zero, so 2.7
 * becomes 2.
 */
package com.telvoto.socketchat.screens

import androidx.compose.runtime.MutableState

internal class ThemeSliderChange(private val themeInput: MutableState<Int?>) : (Float) -> Unit {
    override fun invoke(value: Float) {
        themeInput.value = value.toInt()
    }
}
