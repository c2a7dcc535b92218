/*
 * Home screen shown once the view model holds a user: it greets the user by username and lays out
 * a two-column grid of six icon buttons, each navigating to a fixed route string. Back presses are
 * intercepted for a two-step exit. The first press shows a toast and arms a remembered flag, which
 * a coroutine clears after a delay. A second press while the flag is armed finishes the hosting
 * Activity. With a null user nothing is drawn, though the back handler is still registered.
 */
package com.telvoto.socketchat.screens

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.R
import com.telvoto.socketchat.components.AppIconButton
import com.telvoto.socketchat.viewmodel.ConnectingViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The view model is read only for its user; every route passed to the NavController is a plain
 * string that has to match a destination registered in the navigation graph.
 */
@Composable
fun ConnectingScreen(
    navController: NavController,
    viewModel: ConnectingViewModel
) {
    val user = viewModel.user
    // Remembered so it survives recomposition; it is the only state shared between the back
    // handler and the reset coroutine.
    var backPressedOnce by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The scope is bound to this composition, so leaving the screen cancels a pending reset along
    // with the flag it would clear.
    val coroutineScope = rememberCoroutineScope()
    // A second back press within two seconds closes the app
    BackHandler {
        if (backPressedOnce) {
            (context as Activity).finish()
        } else {
            // Armed before the coroutine starts, so a press that arrives while the toast is still
            // showing already sees it set.
            backPressedOnce = true
            coroutineScope.launch {
                Toast.makeText(
                    context,
                    "Press Again to Exit the app!",
                    Toast.LENGTH_SHORT
                ).show()
                // Example: a press at 0 s arms the flag, and a press at 1.5 s finishes the
                // Activity; a press at 2.5 s counts as a first press again and shows another
                // toast.
                delay(2000)
                backPressedOnce = false
            }
        }
    }
    // When the user is null the whole layout is skipped and the screen stays blank.
    if (user != null) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Socket Chat",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                color = MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineMedium
            )
            Spacer(
                modifier = Modifier.height(60.dp)
            )
            Text(
                text = "Hello, ${user.username}",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.tertiary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall
            )
            // Two fixed columns over six items give three rows in declaration order: connect and
            // host, settings and all chats, about and donate.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(8.dp)
            ) {
                item {
                    AppIconButton(
                        modifier = Modifier.padding(8.dp),
                        resId = R.drawable.connect,
                        text = "Connect to Server"
                    ) {
                        // The trailing lambda is the button's click handler; navigate pushes the
                        // route onto the back stack, so going back from the next screen returns
                        // here.
                        navController.navigate("JoinServerScreen")
                    }
                }
                item {
                    AppIconButton(
                        modifier = Modifier.padding(8.dp),
                        resId = R.drawable.host,
                        text = "Host a Server"
                    ) {
                        navController.navigate("HostSetupScreen")
                    }
                }
                item {
                    AppIconButton(
                        modifier = Modifier.padding(8.dp),
                        resId = R.drawable.settings,
                        text = "Settings"
                    ) {
                        navController.navigate("SettingsScreen")
                    }
                }

                item {
                    AppIconButton(
                        modifier = Modifier.padding(8.dp),
                        resId = R.drawable.chat_history,
                        text = "All Chats"
                    ) {
                        navController.navigate("LocalUserListScreen")
                    }
                }
                item {
                    AppIconButton(
                        modifier = Modifier.padding(8.dp),
                        resId = R.drawable.about,
                        text = "About"
                    ) {
                        navController.navigate("AboutScreen")
                    }
                }
                item {
                    AppIconButton(
                        modifier = Modifier.padding(8.dp),
                        resId = R.drawable.donate,
                        text = "Donate to developer"
                    ) {
                        navController.navigate("DonateScreen")
                    }
                }
            }
        }
    }
}
