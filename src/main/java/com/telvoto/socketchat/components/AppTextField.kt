/*
 * Wraps OutlinedTextField as a controlled field: it shows only value, so onValueChange must write
 * the new text back into the caller's state or typing has no visible effect.
 */
package com.telvoto.socketchat.components

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun AppTextField(
    modifier: Modifier,
    value: String,
    singleLine: Boolean,
    placeholder: String,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = singleLine,
        placeholder = { Text(placeholder) }
    )
}
