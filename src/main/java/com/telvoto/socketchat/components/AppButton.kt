/*
 * Wraps the Material3 Button with a fixed 5dp rounded shape so buttons share one look; the caller
 * supplies the content, enabled state and click handler.
 */
package com.telvoto.socketchat.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AppButton(
    modifier: Modifier,
    content: @Composable () -> Unit,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled, shape = RoundedCornerShape(5.dp)) {
        content()
    }
}
