/*
 * Shows a settings page with a back header, a preview chat bubble and two sliders for bubble
 * corner radius and text size. Each slider writes its value into local state and launches a
 * coroutine that saves it through its DataStore wrapper. The preview reads the stored values back
 * through flows collected as Compose state, so it changes only after a save has been emitted.
 * Until a slider is first moved, it shows the stored value.
 */
package com.telvoto.socketchat.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.telvoto.socketchat.ChatTextSizeDataStore
import com.telvoto.socketchat.RoundedCornerDataStore
import com.telvoto.socketchat.components.ChatMessageBubble

import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(navController: NavController) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    val dataStore = RoundedCornerDataStore(context)
    val chatTextSizeDataStore = ChatTextSizeDataStore(context)

    // Until the radius flow emits, the state holds 0f, so the preview briefly draws square corners
    // and the radius slider sits at its left end.
    val savedDpValue by dataStore.getDp.collectAsState(initial = 0f)
    // The 9f starting value lies inside the text slider's 7f..17f range, so the slider has a valid
    // position before the stored size arrives.
    val savedTextSize by chatTextSizeDataStore.getTextSize.collectAsState(initial = 9f)

    // Null until the slider is moved, so it shows the stored value (0f until the first emission);
    // once moved it keeps its own value, and late emissions of earlier saves can't move it back.
    var sliderDpValue = remember { mutableStateOf<Float?>(null) }
    // Each slider has its own override, so moving the radius slider leaves the text slider still
    // following its stored value, and the reverse.
    var textSizeSliderValue = remember { mutableStateOf<Float?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 32.dp, end = 32.dp, start = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Popping the back stack leaves this screen and returns to whichever destination
            // opened it.
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Text(
                text = "Settings",
                modifier = Modifier.padding(start = 8.dp),
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold
            )
        }

        // Preview Bubble
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The bubble takes the saved values, not the slider values, so during a drag it
            // follows what DataStore has emitted and can lag slightly behind the thumb.
            ChatMessageBubble(
                modifier = Modifier.wrapContentWidth(),
                content = "This is a test message",
                textSize = savedTextSize,
                cornerRadiusDp = savedDpValue,
                isSender = true
            )
        }

        // Corner Radius Slider
        Text(
            "Chat Bubble Corner Radius:",
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 4.dp),
            style = MaterialTheme.typography.bodySmall
        )
        // Every drag step launches a separate save, so one drag can start many writes. The
        // non-null assertion reads the value assigned on the line before it. For example, dropping
        // the thumb at the middle of 0f..25f saves 12.5.
        Slider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 4.dp),
            value = sliderDpValue.value ?: savedDpValue,
            onValueChange = {
                sliderDpValue.value = it
                coroutineScope.launch { dataStore.saveDp(sliderDpValue.value!!) }
            },
            valueRange = 0f..25f
        )

        // Text Size Slider
        Text(
            "Chat Bubble Text Size:",
            modifier = Modifier.padding(horizontal = 32.dp, vertical = 4.dp),
            style = MaterialTheme.typography.bodySmall
        )
        // This works like the radius slider over 7f..17f. A thumb at the middle sets and saves
        // 12f, and the preview bubble's text follows once that save is emitted.
        Slider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 4.dp),
            value = textSizeSliderValue.value ?: savedTextSize,
            onValueChange = {
                textSizeSliderValue.value = it
                coroutineScope.launch { chatTextSizeDataStore.saveTextSize(textSizeSliderValue.value!!) }
            },
            valueRange = 7f..17f
        )
    }
}
