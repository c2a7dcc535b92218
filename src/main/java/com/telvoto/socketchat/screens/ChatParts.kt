/*
 * Shared pieces of the chat screens: the top-bar title and online label, one message row, the send
 * icon, and a suspend helper that hands a message to the server chat view model. Both judgements
 * are id comparisons: a message is the user's own when its senderId equals the user's uuid string,
 * and a peer is online when the users list holds an equal LocalUser.
 */
package com.telvoto.socketchat.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telvoto.socketchat.R
import com.telvoto.socketchat.components.ChatMessageBubble
import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.viewmodel.ServerUserChatViewModel
import java.util.UUID

/** The chat's top bar title: the peer's name. */
@Composable
fun ChatTitle(username: String?) {
    // A null name shows as empty text.
    Text(text = username.orEmpty())
}

/** The chat's top bar actions: whether the peer is connected. */
@Composable
fun ChatActions(chatId: String?, username: String?, users: List<LocalUser>) {
    // A null id or name gives Offline before chatId is parsed as a UUID; otherwise fromString
    // requires a valid UUID string.
    val connected = chatId != null && username != null &&
        users.contains(LocalUser(UUID.fromString(chatId), username))
    Text(
        text = if (connected) "Online" else "Offline",
        modifier = Modifier.padding(end = 16.dp),
        color = if (connected) Color(0xFF2E7D32) else Color.Gray,
        style = MaterialTheme.typography.labelLarge
    )
}

/** One message; the user's own messages sit on the end side. */
@Composable
fun ChatMessageItem(message: ChatMessage, textSize: Float, cornerRadius: Float, user: LocalUser) {
    // senderId must match UUID.toString's lower-case hyphenated form for the message to sit on the
    // user's side.
    val isSender = message.senderId == user.uuid.toString()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (isSender) Arrangement.End else Arrangement.Start
    ) {
        ChatMessageBubble(
            modifier = Modifier,
            content = message.content,
            textSize = textSize,
            cornerRadiusDp = cornerRadius,
            isSender = isSender
        )
    }
}

@Composable
fun SendIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_sender_foreground),
        contentDescription = "send",
        tint = MaterialTheme.colorScheme.onSurface
    )
}

/**
 * Suspends until sendChatMessage returns, so it must be called from a coroutine.
 */
suspend fun sendChatMessage(viewModel: ServerUserChatViewModel, message: ChatMessage) =
    viewModel.sendChatMessage(message)
