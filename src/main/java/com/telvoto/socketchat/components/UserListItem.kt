/*
 * Draws one user as a full-width clickable card with the name at the start and, for a connected
 * user, a small green circle at the end. The card keeps no state: the caller decides isConnected
 * and handles every tap through onClick.
 */
package com.telvoto.socketchat.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * One user as a clickable row; a green dot marks a connected user.
 */
@Composable
fun UserListItem(
    modifier: Modifier,
    username: String,
    isConnected: Boolean,
    onClick: () -> Unit
) {
    Card(onClick = onClick, modifier = modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text = username, style = MaterialTheme.typography.bodyLarge)
            // The weighted spacer takes all leftover width, pushing the dot to the end however
            // long the name is.
            Spacer(modifier = Modifier.weight(1f))
            // Offline users get no icon and nothing takes its place.
            if (isConnected) {
                Icon(
                    Icons.Filled.Circle,
                    contentDescription = "Connected",
                    modifier = Modifier.size(12.dp),
                    tint = Color(0xFF2E7D32)
                )
            }
        }
    }
}
