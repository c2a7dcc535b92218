/*
 * Static information pages: About and Donate both render through the private InfoScreen, which
 * draws a back arrow, a bold title and one paragraph of text. Nothing is loaded or stored, and the
 * back arrow is the only action.
 */
package com.telvoto.socketchat.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.BuildConfig

@Composable
fun AboutScreen(navController: NavController) {
    // BuildConfig.VERSION_NAME is generated at build time from the app's version name, so the
    // About text shows the installed build's version.
    InfoScreen(
        navController,
        "About",
        "Socket Chat ${BuildConfig.VERSION_NAME}\n\nChat one to one on your local network: one device " +
            "hosts a server, the others join it by its address. Chats are stored on each device."
    )
}

/** Donations take no payment inside the app. */
@Composable
fun DonateScreen(navController: NavController) {
    // Passes a fixed title and message; there is no link or action beyond back.
    InfoScreen(
        navController,
        "Donate to developer",
        "Thank you for using Socket Chat! The app is free; sharing it with friends helps the developer most."
    )
}

/** A plain page with the Settings header style: back arrow and title, then the text. */
@Composable
private fun InfoScreen(navController: NavController, title: String, text: String) {
    // Top arrangement keeps the header at the top however short the text is.
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 32.dp, end = 32.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // popBackStack returns to whichever screen opened this page.
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            // 8dp start padding separates the title from the arrow button.
            Text(
                text = title,
                modifier = Modifier.padding(start = 8.dp),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold
            )
        }
        // 32dp on both sides, matching the header row's end padding.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 32.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
