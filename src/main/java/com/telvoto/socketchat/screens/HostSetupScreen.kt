/*
 * Lets this device host a chat: it reads the local IP once through Constants.getLocalIPAddress,
 * shows it for others to join with, and offers a button that starts the server through the view
 * model and then opens the server users list. startServer is called before navigate, so the server
 * is requested by the time that list appears. Short instructions below the button repeat the steps
 * for both sides.
 */
package com.telvoto.socketchat.screens

import android.content.Context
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.telvoto.socketchat.navigation.Screens
import com.telvoto.socketchat.utils.Constants
import com.telvoto.socketchat.viewmodel.HostSetupViewModel

/**
 * Shows this device's local IP for others to join with, plus a button that starts the server and
 * opens the server chat room.
 */
@Composable
fun HostSetupScreen(navController: NavController, viewModel: HostSetupViewModel) {

    // Context of the hosting activity, needed to look up the device's network address.
    val context: Context = LocalContext.current
    // remember keeps the address read on first composition; recompositions reuse it, so a network
    // change shows only after the screen leaves and re-enters composition.
    val ipAddress: MutableState<String?> = remember { mutableStateOf(Constants.getLocalIPAddress(context)) }

    // Vertical scrolling keeps the button and instructions reachable when the screen is short,
    // such as in landscape.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // Bold label above the lighter address; both keep the 32dp side padding the button uses,
        // so the column lines up.
        Text(
            text = "Your Local IP Address:",
            modifier = Modifier.padding(start = 32.dp, top = 16.dp, end = 32.dp, bottom = 4.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )

        // The !! requires getLocalIPAddress to have returned an address; a null value throws when
        // this text composes.
        Text(
            text = ipAddress.value!!,
            modifier = Modifier.padding(start = 32.dp, top = 4.dp, end = 32.dp, bottom = 4.dp),
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.bodySmall
        )

        // navigate pushes the server list on top of this screen, so back from it returns here; the
        // 5dp corners match AppButton.
        OutlinedButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 4.dp),
            onClick = {
                viewModel.startServer()
                navController.navigate(route = Screens.ServerChatRoom.name)
            },
            shape = RoundedCornerShape(5.dp)
        ) {
            Text(text = "Start Server")
        }

        // Icon and text sit side by side: the icon's 8dp end padding falls inside its 32dp size,
        // leaving a 24dp glyph and an 8dp gap.
        Row(
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Icon(
                modifier = Modifier
                    .size(32.dp)
                    .padding(end = 8.dp),
                imageVector = Icons.Default.Info,
                contentDescription = null,
                tint = Color.Gray
            )
            // The steps are joined with newlines into one Text, so they wrap together as a single
            // block.
            Text(
                text = "How to:\n" +
                        "- Wait for other users to use the join button on the app.\n" +
                        "- Share your local IP address to them.\n" +
                        "- Make sure to Start the server before they try to connect.\n" +
                        "- Have fun!",
                color = Color.Gray,
                fontWeight = FontWeight.Light,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
