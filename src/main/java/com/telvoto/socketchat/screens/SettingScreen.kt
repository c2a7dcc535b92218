package com.telvoto.socketchat.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.telvoto.socketchat.ChatTextSizeDataStore
import com.telvoto.socketchat.NameDataStore
import com.telvoto.socketchat.R
import com.telvoto.socketchat.RoundedCornerDataStore
import com.telvoto.socketchat.ThemeDataStore
import com.telvoto.socketchat.components.ChatBubble
import kotlinx.coroutines.launch

// This composable function represents the settings screen for the chat application
@Composable
fun SettingScreen(navController: NavController) {

    // Obtain the current application context
    val context = LocalContext.current

    // Define a CoroutineScope that will be used for coroutines launched from the UI
    val cScope = rememberCoroutineScope()

    // Create instances of DataStore classes to handle different settings
    val nameDataStore = NameDataStore(context)
    // Until each flow emits, the screen shows the collectAsState initial values: theme 0, username
    // "", radius 0f, text size 9f. Because these instances are created in the composable body,
    // they are built again on every recomposition.
    val themeDataStore = ThemeDataStore(context)
    val dpDataStore = RoundedCornerDataStore(context)
    val fontSizeDataStore = ChatTextSizeDataStore(context)

    // Collect the current theme value from the DataStore
    val currentTheme = themeDataStore.getTheme.collectAsState(initial = 0).value

    // Collect the current username from the DataStore
    val username = nameDataStore.getUsername.collectAsState("").value

    // Collect the current dp value from the DataStore
    val dpValue = dpDataStore.getDp.collectAsState(initial = 0f).value

    // Collect the current font size value from the DataStore
    val fontSize = fontSizeDataStore.getTextSize.collectAsState(initial = 9f).value

    // Null until its slider moves; the slider shows dpValue until then and its own value after
    val dpInput = remember { mutableStateOf<Float?>(null) }

    // Likewise for the font size slider, which shows fontSize until it moves
    val fontSizeInput = remember { mutableStateOf<Float?>(null) }

    // Observe changes in the currentTheme and update the themeInput accordingly
    val themeInput = remember(currentTheme) { mutableStateOf(currentTheme) }

    // Initialize a mutable state for the username input
    val usernameInput = remember { mutableStateOf("") }

    // Observe changes in the currentTheme and update the themeLabel accordingly
    val themeLabel = remember(currentTheme) {
        // This label is keyed on the stored theme only, so the row keeps showing the saved choice
        // while the dialog slider moves.
        mutableStateOf(
            when (currentTheme) {
                // 0 maps to the system theme and 1 to Light. Any other value, including 2, is
                // shown as Dark.
                0 -> "System Theme"
                1 -> "Light"
                else -> "Dark"
            }
        )
    }

    // Update a derived state (themeInputLabel) based on changes in the themeInput
    val themeInputLabel = remember(themeInput.value) {
        // This is keyed on themeInput.value, so the dialog title follows the slider before
        // anything is saved.
        mutableStateOf(
            when (themeInput.value) {
                // This uses the same mapping as themeLabel. Both when blocks must change together,
                // or the dialog title and the row will disagree.
                0 -> "System Theme"
                1 -> "Light"
                else -> "Dark"
            }
        )
    }

    // Initialize state for showing the username dialog
    val showUsernameDialog = remember { mutableStateOf(false) }

    // Initialize state for showing the theme dialog
    val showThemeDialog = remember { mutableStateOf(false) }

    // Main column for organizing UI components
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Show the username input dialog if showUsernameDialog is true
        if (showUsernameDialog.value) {

            // Dismissing or cancelling clears usernameInput. Saving leaves it as typed, so that
            // text is shown again the next time the dialog opens.
            AlertDialog(
                onDismissRequest = {
                    showUsernameDialog.value = false
                    usernameInput.value = ""
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            cScope.launch {
                                // Save is enabled only for non-blank input, so a blank or
                                // whitespace-only name is never written from here. The row text
                                // updates once getUsername emits the stored value.
                                nameDataStore.saveUsername(usernameInput.value)
                            }
                            showUsernameDialog.value = false
                        },
                        enabled = usernameInput.value.isNotBlank()
                    ) {
                        Text("Save")
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showUsernameDialog.value = false
                            usernameInput.value = ""
                        },
                    ) {
                        Text("Cancel")
                    }
                },
                icon = {
                    Icon(imageVector = Icons.Default.Person, contentDescription = "Username Icon")
                },
                title = { Text("Enter Username: $username", style = MaterialTheme.typography.bodyMedium) },
                text = {
                    OutlinedTextField(
                        value = usernameInput.value,
                        onValueChange = { usernameInput.value = it },
                        singleLine = true
                    )
                }
            )
        }

        // Show the theme selection dialog if showThemeDialog is true
        if (showThemeDialog.value) {

            // Closing or cancelling resets themeInput to the stored theme, so an unsaved slider
            // position is dropped. The slider runs over 0f..2f with steps = 1, which gives three
            // stops at 0, 1 and 2. toInt() on those snapped values returns exactly 0, 1 or 2,
            // matching the label mapping.
            AlertDialog(
                onDismissRequest = {
                    showThemeDialog.value = false
                    themeInput.value = currentTheme
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            cScope.launch {
                                // The dialog closes without waiting for the write. When getTheme
                                // emits the new value, currentTheme changes, and themeInput and
                                // themeLabel are rebuilt from it through their remember keys.
                                themeDataStore.saveTheme(themeInput.value)
                            }
                            showThemeDialog.value = false
                        }
                    ) {
                        Text("Save")
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = {
                            showThemeDialog.value = false
                            themeInput.value = currentTheme
                        },
                    ) {
                        Text("Cancel")
                    }
                },
                icon = {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.theme_icon),
                        contentDescription = "Theme Icon"
                    )
                },
                title = { Text("Select Theme: ${themeInputLabel.value}", style = MaterialTheme.typography.bodyMedium) },
                text = {
                    Slider(
                        value = themeInput.value.toFloat(),
                        onValueChange = { themeInput.value = it.toInt() },
                        valueRange = 0f..2f,
                        steps = 1
                    )
                }
            )
        }

        // Row for displaying settings header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 8.dp, end = 32.dp, bottom = 32.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(
                onClick = { navController.popBackStack() },
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier
                        .clip(shape = CircleShape)
                )
            }
            Text(
                "Settings",
                modifier = Modifier
                    .padding(start = 8.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Text displaying the "App" section header
        Text(
            "App",
            modifier = Modifier
                .padding(horizontal = 32.dp, vertical = 8.dp),
            color = Color.Gray,
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.bodySmall
        )

        // Row for displaying the current username and a button to change it
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, top = 0.dp, end = 32.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                "Username: $username",
                style = MaterialTheme.typography.bodySmall
            )
            // The weighted spacer takes the remaining width, so the edit button sits at the end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(
                onClick = { showUsernameDialog.value = true },
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.edit_icon),
                    contentDescription = "Edit Username"
                )
            }
        }

        // Row for displaying the current theme and a button to change it
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, top = 0.dp, end = 32.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                "Theme: ${themeLabel.value}",
                style = MaterialTheme.typography.bodySmall
            )
            // The weighted spacer takes the remaining width, so the edit button sits at the end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(
                onClick = {
                    showThemeDialog.value = true
                },
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.edit_icon),
                    contentDescription = "Edit Theme"
                )
            }
        }

        // Divider for visually separating sections
        Divider(modifier = Modifier.padding(start = 16.dp))

        // Text displaying the "Chat" section header
        Text(
            "Chat",
            modifier = Modifier
                .padding(horizontal = 32.dp, vertical = 8.dp),
            color = Color.Gray,
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.bodySmall
        )

        // Column to hold the chat bubble with current settings
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 32.dp,
                    vertical = 8.dp
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // username starts as "" from collectAsState, so the preview bubble renders with an
            // empty name until the stored name arrives.
            ChatBubble(username, "Hey There! 😄")
        }

        // Text for the dpInput slider
        Text(
            "Chat Bubble Corner Radius:",
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 4.dp),
            style = MaterialTheme.typography.bodySmall
        )

        // Slider for adjusting the dp value
        Slider(
            value = dpInput.value ?: dpValue,
            onValueChange = { newValue ->
                dpInput.value = newValue
                cScope.launch {
                    // A separate save is launched for every onValueChange event, so one drag
                    // writes many times. dpInput is not keyed on dpValue, so a late stored
                    // emission does not move the slider back. The range is continuous from 0 to
                    // 25, with no steps.
                    dpDataStore.saveDp(dpInput.value!!)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 4.dp),
            valueRange = 0f..25f
        )

        // Text for the fontSizeInput slider
        Text(
            "Chat Bubble Text Size:",
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 4.dp),
            style = MaterialTheme.typography.bodySmall
        )

        // Slider for adjusting the font size
        Slider(
            value = fontSizeInput.value ?: fontSize,
            onValueChange = { newValue ->
                fontSizeInput.value = newValue
                cScope.launch {
                    // This works like the corner radius slider: every move launches a write. The
                    // range is 7 to 17, and until the store emits, the 9f initial value from
                    // collectAsState is shown.
                    fontSizeDataStore.saveTextSize(fontSizeInput.value!!)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 4.dp),
            valueRange = 7f..17f
        )

    }

}
