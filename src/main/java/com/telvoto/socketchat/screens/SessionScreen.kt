/*
 * Shows the messages of one chat session whose UUID arrives as a string, with a placeholder when
 * there are none, and lets the user delete the whole session after a confirmation. A Koin-provided
 * view model supplies the session's messages as a flow. The flow is collected as Compose state, so
 * the list recomposes whenever it emits. A remembered boolean opens and closes the confirmation
 * dialog. Confirming deletes the session and pops the navigation back stack.
 */
package com.telvoto.socketchat.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.R
import com.telvoto.socketchat.components.ChatBubble
import com.telvoto.socketchat.viewmodel.LocalUserChatViewModel
import java.util.UUID
import org.koin.androidx.compose.koinViewModel

@Composable
fun SessionScreen(navController: NavController, id: String) {
    // koinViewModel hands back a ViewModel held by the current ViewModelStoreOwner, so the same
    // instance survives recompositions instead of being rebuilt each time.
    val sessionViewModel = koinViewModel<LocalUserChatViewModel>()
    // Kept across recompositions by remember; false keeps the dialog hidden until the corner
    // button sets it.
    val messageDialogShown = remember {
        mutableStateOf(false)
    }
    // UUID.fromString throws IllegalArgumentException for a string not in UUID form, so the id
    // passed to this screen must be a valid UUID.
    val sessionID = UUID.fromString(id)
    // The initial empty list is what the first frames see until the flow emits, so the placeholder
    // briefly shows even for a session that has messages.
    val messages =
        sessionViewModel.getSessionMessage(sessionID).collectAsState(initial = emptyList()).value
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Reached both for a session with no messages and before the first emission of the flow.
        if (messages.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_baseline_message_24),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 5.dp),
                        tint = Color.Gray
                    )
                    Text(
                        text = "No messages yet",
                        color = Color.Gray,
                        fontWeight = FontWeight.Light,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        } else {
            // Arrangement.Bottom packs a short list against the bottom edge, so a few messages sit
            // near the bottom of the screen rather than at the top.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize(),
                contentPadding = PaddingValues(4.dp),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Each message becomes one full-width row. Its side is chosen by comparing
                // senderId with the raw id string this screen received, so a senderId equal to
                // that string goes to the start and any other value goes to the end.
                items(messages) { message ->
                    // Received messages sit on the start side, sent ones on the end side
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = if (message.senderId == id) Arrangement.Start else Arrangement.End
                    ) {
                        ChatBubble(name = message.senderUsername, text = message.content)
                    }
                }
            }
        }

        // Declared after the content inside the Box, so it is drawn above the list in the top-end
        // corner. Tapping it only opens the dialog and deletes nothing.
        SmallFloatingActionButton(
            onClick = { messageDialogShown.value = true },
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(6.dp)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_baseline_delete_forever_24),
                contentDescription = "",
            )
        }

        // The dialog is composed only while the flag is true. Tapping outside it or pressing
        // Cancel clears the flag and removes it.
        if (messageDialogShown.value) {
            // On confirm the steps run in order: the session for this id is deleted, the flag is
            // cleared, and the back stack is popped so the user leaves the screen of the deleted
            // session.
            AlertDialog(
                onDismissRequest = { messageDialogShown.value = false },
                confirmButton = {
                    TextButton(onClick = {
                        sessionViewModel.deleteSession(UUID.fromString(id))
                        val sessionID = UUID.fromString(id)
                        sessionViewModel.getSessionMessage(sessionID)
                        messageDialogShown.value = false
                        navController.popBackStack()
                    }) {
                        Text(text = "Delete")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { messageDialogShown.value = false }) {
                        Text(text = "Cancel")
                    }
                },
                title = {
                    Text(text = "Delete Session", color = Color.Black)
                },
                text = {
                    Text(
                        text = "Are you sure? This Action will delete all your messages",
                        softWrap = true,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color.Black
                    )
                },
                icon = {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_baseline_warning),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = Color.Red
                    )
                }
            )
        }
    }

}
