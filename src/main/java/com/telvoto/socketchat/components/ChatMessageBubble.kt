/*
 * Draws one chat message as a rounded Surface holding its text, sized from two caller-supplied
 * floats: textSize in sp and cornerRadiusDp in dp.
 */
package com.telvoto.socketchat.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One message's text in a bubble; the sender's own bubbles take the primary container colour.
 */
@Composable
fun ChatMessageBubble(
    modifier: Modifier,
    content: String,
    textSize: Float,
    cornerRadiusDp: Float,
    isSender: Boolean
) {
    // Padding follows the caller's modifier; a radius of 0 gives square corners and 12 gives 12dp
    // rounding.
    Surface(
        modifier = modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        shape = RoundedCornerShape(cornerRadiusDp.dp),
        color = if (isSender) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.secondaryContainer
    ) {
        // Text in sp also scales with the system font size setting.
        Text(
            text = content,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            fontSize = textSize.sp
        )
    }
}
