/*
 * Draws a one-to-one chat with the peer named by chatId: a top bar, a scrolling message list and a
 * bottom input row. Messages come from viewModel.getUserMessages(chatId) as a flow collected into
 * state, and text size and corner radius are read the same way from two datastores. Typing updates
 * the local message state, and pressing send builds a ChatMessage and hands it to sendChatMessage
 * inside a coroutine. Sending is enabled only while connectedUsers contains a LocalUser built from
 * chatId and username, and the typed text is not blank.
 */
package com.telvoto.socketchat.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.ChatTextSizeDataStore
import com.telvoto.socketchat.RoundedCornerDataStore
import com.telvoto.socketchat.model.message.ChatMessage
import com.telvoto.socketchat.model.user.LocalUser
import com.telvoto.socketchat.viewmodel.ServerUserChatViewModel
import java.util.UUID
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerUserChatScreen(
    navController: NavController,
    viewModel: ServerUserChatViewModel,
    chatId: String?,
    username: String?
) {
    val connectedUser = viewModel.user
    val connectedUsers by viewModel.connectedUsers.collectAsState()

    val context = LocalContext.current

    val datastore = ChatTextSizeDataStore(context)
    // Until the datastore emits its first value, 9f is passed down as the text size, and 0F
    // likewise serves as the corner value below.
    val textSize = datastore.getTextSize.collectAsState(initial = 9f)

    val roundedCornerDatastore = RoundedCornerDataStore(context)
    val roundedCorner = roundedCornerDatastore.getDp.collectAsState(initial = 0F)

    var message by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // chatId must be non-null here, or the !! throws during composition. The send button also
    // parses it with UUID.fromString, so it must be a valid UUID string as well.
    val userChat = viewModel.getUserMessages(chatId!!).collectAsState(emptyList()).value

    // When viewModel.user is null, nothing is drawn. The state reads above still run on every
    // composition before this return.
    if (connectedUser == null) return
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    ChatTitle(username)
                }, actions = {
                    ChatActions(chatId, username, connectedUsers)
                }
            )
        },
        bottomBar = {
            val shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(
                        MaterialTheme.colorScheme.surfaceVariant, shape = shape
                    )
                    .border(BorderStroke(1.dp, Color.Gray), shape)
                    .clip(shape = shape),
                Arrangement.Start,
                Alignment.CenterVertically,
            ) {
                // Transparent container and indicator colors let the row's surfaceVariant
                // background and rounded border show through. weight(1f) gives the field all width
                // left over after the send button.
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
                // The roomId and receiverId are both set to the peer's id, so a message's
                // room is always the other party's UUID.
                IconButton(onClick = {
                    val msg = ChatMessage(
                        roomId = chatId!!,
                        senderId = connectedUser.uuid.toString(),
                        timestamp = System.currentTimeMillis(),
                        id = UUID.randomUUID().toString(),
                        senderUsername = connectedUser.username,
                        content = message,
                        receiverUsername = username!!,
                        receiverId = chatId,
                    )
                    scope.launch {
                        // message is cleared only after sendChatMessage returns in this same
                        // coroutine, so the typed text stays in the field until then.
                        sendChatMessage(viewModel, msg)
                        message = ""
                    }
                }, enabled = connectedUsers.contains(LocalUser(UUID.fromString(chatId!!), username!!)) && message.isNotBlank()) {
                    // The button's enabled flag is recomputed on each recomposition, so it follows
                    // changes to connectedUsers and to the typed text.
                    SendIcon()
                }
            }
        },
        content = { padding ->
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = padding,
                reverseLayout = false,
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Messages are drawn in list order from top to bottom. Because verticalArrangement
                // is Bottom and reverseLayout is false, a short chat sits against the input bar
                // instead of the top bar.
                items(userChat) { chatMessage ->
                    ChatMessageItem(chatMessage, textSize.value, roundedCorner.value, connectedUser)
                }
            }
        }
    )
}
