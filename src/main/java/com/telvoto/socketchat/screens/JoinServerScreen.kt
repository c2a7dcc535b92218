/*
 * Asks for a server address and joins it. The typed text lives in local state, and the button
 * passes the trimmed address both to JoinServerViewModel.connect and to the route of the client
 * chat room. connect only launches a coroutine, so navigation happens at once while the socket may
 * still be connecting in the background; the next screen cannot assume a connection exists yet.
 * Below the button, a grey help block sits in the same scrollable column.
 */
package com.telvoto.socketchat.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.navigation.Screens
import com.telvoto.socketchat.viewmodel.JoinServerViewModel
import kotlin.text.trim

/**
 * The caller supplies the view model. connect reads the stored user inside its own coroutine, so
 * when no user is stored the button still navigates but no connection starts.
 */
@Composable
fun JoinServerScreen(navController: NavController, viewModel: JoinServerViewModel) {
    // Kept across recompositions only; remember does not survive configuration changes or process
    // death, so the field can reset.
    var address by remember { mutableStateOf("") }
    // Scrolling keeps the help text reachable when the keyboard or a small screen cuts the column
    // short.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(state = rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Enter Server Address:",
            modifier = Modifier.padding(start = 32.dp, top = 16.dp, end = 32.dp, bottom = 4.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
        // Every keystroke replaces the state, so the enabled check and the click handler below
        // always see the latest text.
        OutlinedTextField(
            value = address,
            onValueChange = {
                address = it
            },
            modifier = Modifier.padding(start = 32.dp, top = 4.dp, end = 32.dp, bottom = 4.dp)
        )
        // The button is disabled while the text is empty or only spaces, so an empty trimmed
        // address never reaches connect. Trimming the same string twice gives equal values for
        // connect and the route: for "  abc " both become "abc".
        OutlinedButton(
            onClick = {
                viewModel.connect(address.trim())
                navController.navigate("${Screens.ClientChatRoom.name}/${address.trim()}")
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 4.dp),
            enabled = address.isNotBlank(),
            shape = RoundedCornerShape(5.dp)
        ) {
            Text(text = "Join Server")
        }
        Row(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The icon is decorative, so it has no content description.
            Icon(
                Icons.Default.Info,
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .padding(end = 8.dp),
                tint = Color.Gray
            )
            Text(
                text = "How to:\n" +
                        "- Make sure you are connected to the same network as server.\n" +
                        "- Enter the server address in the field above\n" +
                        "- Make sure you enter the address correctly\n" +
                        "- Wait for the server to start first\n" +
                        "- Have fun!",
                color = Color.Gray,
                fontWeight = FontWeight.Light,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
