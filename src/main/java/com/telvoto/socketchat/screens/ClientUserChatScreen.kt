/*
 * Renders a one-to-one chat screen that lists the messages of one chat and lets the local user
 * send new ones. The view model's connected-users flow and per-chat message flow, plus two
 * preference stores for text size and corner radius, are collected into Compose state, so the
 * screen redraws whenever any of them emits. Typed text lives in remembered local state, is
 * wrapped into a ChatMessage when the send button is pressed, and is handed to the view model in a
 * coroutine tied to this screen. Nothing at all is drawn while the view model has no user.
 */
package com.telvoto.socketchat.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.ChatTextSizeDataStore
import com.telvoto.socketchat.R
import com.telvoto.socketchat.RoundedCornerDataStore
import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.viewmodel.ClientUserChatViewModel
import java.util.UUID
import kotlinx.coroutines.launch
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.rememberCoroutineScope

/**
 * Opting in is required because TopAppBar is an experimental Material 3 API. Callers must pass a
 * non-null chatId that parses as a UUID and a non-null username, because the body force-unwraps
 * both and calls UUID.fromString on chatId.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClientUserChatScreen(
    navController: NavController,
    viewModel: ClientUserChatViewModel,
    chatId: String?,
    username: String?
) {
    // The user is read as a plain property, not collected as state, so a change to it only shows
    // when something else triggers recomposition.
    val user = viewModel.user
    val users by viewModel.connectedUsers.collectAsState()
    val context = LocalContext.current
    // Both preference stores are built anew on every recomposition. Until their flows first emit,
    // text size 9f and corner radius 0f are used.
    val chatTextSize = ChatTextSizeDataStore(context)
    val chatTextSizeValue by chatTextSize.getTextSize.collectAsState(initial = 9f)
    val roundedCornerDataStore = RoundedCornerDataStore(context)
    val roundedCornerValue by roundedCornerDataStore.getDp.collectAsState(initial = 0f)
    // Wrapping the state in remember keeps the typed text across recompositions. Without it, the
    // field would reset to empty on every redraw.
    var message by remember {
        mutableStateOf("")
    }
    // This scope is cancelled when the screen leaves composition, so a send still running at that
    // moment is cancelled with it.
    val coroutine = rememberCoroutineScope()
    // A null chatId throws here before anything is drawn. If getUserMessages returns a new flow on
    // each call, collection restarts on every recomposition and briefly shows the empty initial
    // list.
    val userChat = viewModel.getUserMessages(chatId!!).collectAsState(initial = emptyList()).value

    // Because user is a local val, the null check smart-casts it for the lambdas below, so
    // user.uuid and user.username need no further checks.
    if (user != null) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = { ChatTitle(username = username) },
                    actions = { ChatActions(chatId, username, users) }
                )
            },
            bottomBar = {
                Row(
                    modifier = Modifier.fillMaxWidth().background(
                        MaterialTheme.colorScheme.surfaceVariant,
                        shape = RoundedCornerShape(
                            topStart = 15.dp,
                            topEnd = 15.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp
                        )
                    )
                        .border(
                            BorderStroke(1.dp, Color.Gray),
                            shape = RoundedCornerShape(
                                topStart = 15.dp,
                                topEnd = 15.dp,
                                bottomEnd = 0.dp,
                                bottomStart = 0.dp
                            )
                        )
                        .clip(RoundedCornerShape(
                            topStart = 15.dp,
                            topEnd = 15.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp
                        )),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1f) gives the field all row width left over after the send button.
                    TextField(
                        value = message,
                        onValueChange = { message = it },
                        modifier = Modifier
                            .padding(3.dp)
                            .weight(1f),
                        maxLines = 3,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        )
                    )
                    // The button is enabled only when the connected list contains a LocalUser
                    // built from this chatId and username, and the text is not blank. For example,
                    // "  " keeps it disabled. Building that LocalUser throws if chatId is not a
                    // valid UUID string.
                    IconButton(
                        onClick = {
                            val chatMessage = ChatMessage(
                                senderId = user.uuid.toString(),
                                receiverId = chatId!!,
                                timestamp = System.currentTimeMillis(),
                                content = message,
                                id = UUID.randomUUID().toString(),
                                roomId = chatId,
                                senderUsername = user.username,
                                receiverUsername = username!!
                            )
                            coroutine.launch {
                                // The message object and the raw text are both passed. The text is
                                // the value captured when the button was clicked.
                                viewModel.sendChatMessage(chatMessage,message)
                            }
                        },
                        // Sending is only possible while the peer is connected and the message is not blank
                        enabled = users.contains(
                            LocalUser(
                                UUID.fromString(chatId!!),
                                username!!
                            )
                        ) && !message.isBlank()
                    ) {
                        // The content description lets accessibility services announce the button
                        // as "send".
                        Icon(
                            painter = painterResource(R.drawable.ic_sender_foreground),
                            contentDescription = "send",
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            },
            content = { innerPadding ->
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = innerPadding,
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Messages are drawn in the order the flow supplies them. Arrangement.Bottom
                    // pins a short list to the bottom, just above the input bar.
                    items(userChat) { chatMessage ->
                        ChatMessageItem(chatMessage,chatTextSizeValue,roundedCornerValue,user)
                    }
                }
            }
        )
    }
}
