/*
 * Renders one tappable row in a list of chat sessions: a full-width flat card with a session
 * label, followed by a thin gray divider. Tapping the card passes the row's UUID to the callback,
 * so the caller decides what opening a session does.
 */
package com.telvoto.socketchat.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.UUID

/**
 * The index only sets the label's number, while the id is the only value handed to onClick.
 */
@Composable
fun ChatHistoryItem(index: Int, id: UUID, onClick: (UUID) -> Unit) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // RectangleShape and zero elevation make the card look like a plain list row.
        Card(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RectangleShape,
            elevation = CardDefaults.cardElevation(0.dp),
            onClick = { onClick(id) },
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The label is one-based, so index 0 shows "Session #1" and index 4 shows "Session
                // #5".
                Text(
                    modifier = Modifier.padding(
                        horizontal = 12.dp,
                        vertical = 16.dp
                    ),
                    text = "Session #${index+1}",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Sits outside the Card, so the line separates rows without being part of the clickable
        // area.
        Divider(
            thickness = 0.25.dp,
            color = Color.Gray,
        )
    }
}
