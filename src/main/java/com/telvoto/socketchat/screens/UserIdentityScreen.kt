/*
 * Shows a profile setup form where the user enters a username, then hands it to the view model and
 * moves to the "ConnectingScreen" route once saving calls back. The text field and button share
 * one remembered username state, and Continue is enabled only while that text is not blank. A back
 * handler on the same coroutine scope asks for a second press within two seconds before it
 * finishes the host activity.
 */
package com.telvoto.socketchat.screens

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.components.AppButton
import com.telvoto.socketchat.components.AppTextField
import com.telvoto.socketchat.viewmodel.UserIdentityViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun UserIdentityScreen(
    navController: NavController, viewModel: UserIdentityViewModel
) {
    // Plain remember keeps the typed text across recompositions but not across configuration
    // changes such as rotation.
    val username = remember { mutableStateOf("") }

    // Arms the double-press exit: true only during the two seconds after a first back press.
    val backPressedOnce = remember { mutableStateOf(false) }
    // The back handler casts this context to Activity, so the screen must be hosted directly by an
    // Activity.
    val context = LocalContext.current
    // Coroutines launched here are cancelled when the screen leaves composition, which also drops
    // a pending reset of backPressedOnce.
    val coroutineScope = rememberCoroutineScope()
    // Replaces the default back behaviour while this screen is shown, so back never simply pops to
    // a previous destination here.
    BackHandler {
        if (backPressedOnce.value) {
            // If the back button is pressed twice, exit the app
            (context as Activity).finish()
        } else {
            // Set the back button press state to true
            backPressedOnce.value = true

            // Show a toast message and reset the back button press state after a delay
            coroutineScope.launch {
                Toast.makeText(context, "Press Again to Exit the app!", Toast.LENGTH_SHORT).show()
                delay(2000) // 2 seconds delay to allow second back press
                // After the reset a later press counts as a first press again; presses at 0 s and
                // 2.5 s both show the toast and neither exits.
                backPressedOnce.value = false
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = 0.dp, vertical = 8.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Welcome to Socket Chat",
            modifier = Modifier.padding(
                horizontal = 16.dp, vertical = 8.dp
            ),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(60.dp))
        Text(
            text = "Profile setup",
            modifier = Modifier.padding(
                horizontal = 16.dp, vertical = 8.dp
            ),
            color = MaterialTheme.colorScheme.tertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = "To be able to use the application, you have to set a username for yourself. This username will be shown to others when you connect to a server.",
            modifier = Modifier.padding(
                horizontal = 16.dp, vertical = 8.dp
            ).fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        AppTextField(
            Modifier.padding(
                horizontal = 32.dp, vertical = 8.dp
            ).fillMaxWidth(), username.value, true, placeholder = "Username", onValueChange = {
                username.value = it
            })
        // isBlank rejects whitespace-only input like "   ", but the saved value is the raw text,
        // surrounding spaces included.
        val continueEnable = username.value.isBlank().not()
        AppButton(
            Modifier.fillMaxWidth().padding(
                horizontal = 32.dp, vertical = 8.dp
            ),
            { Text("Continue") },
            enabled = continueEnable,
            onClick = {
                coroutineScope.launch {
                    // Navigation happens only inside the callback given to saveUsername, so it
                    // depends on that callback being invoked.
                    viewModel.saveUsername(username.value) {
                        navController.navigate("ConnectingScreen") {
                            launchSingleTop = true
                            // Removes any existing ConnectingScreen entry and everything above it
                            // before pushing the new one; with launchSingleTop, repeated taps do
                            // not stack copies.
                            popUpTo("ConnectingScreen") {
                                inclusive = true
                            }
                        }
                    }
                }
            })
    }
}
