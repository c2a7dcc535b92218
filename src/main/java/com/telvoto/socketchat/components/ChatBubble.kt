/*
 * Renders one chat message as a card with the sender's name in bold above the message text. The
 * corner radius and text size come from two preference stores and are collected as Compose state,
 * so the bubble redraws when either setting changes. Until each store emits, the corners are
 * square (0) and the base text size is 9.
 */
package com.telvoto.socketchat.components

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvoto.socketchat.ChatTextSizeDataStore
import com.telvoto.socketchat.RoundedCornerDataStore

@Composable
fun ChatBubble(name: String, text: String) {
    val context: Context = LocalContext.current
    val roundedCornerDataStore = RoundedCornerDataStore(context)
    val chatTextSizeDataStore = ChatTextSizeDataStore(context)
    val cornerDp = roundedCornerDataStore.getDp.collectAsState(initial = 0f)
    // This is the base size for both lines: the name uses base + 3 and the message base + 1, so
    // the initial 9 gives 12sp and 10sp.
    val textSize = chatTextSizeDataStore.getTextSize.collectAsState(initial = 9f).value

    // The stored float is used directly as a dp radius on all four corners; for example, 8f gives
    // 8.dp.
    val shape = RoundedCornerShape(cornerDp.value.dp)


    // The card's width wraps its content, so a short message makes a narrow bubble, and the 10dp
    // horizontal padding keeps it off the screen edges.
    Card(
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 16.dp)
            .wrapContentWidth(),
        shape = shape,
    ) {
        Column(
            modifier = Modifier
                .wrapContentWidth()
                // higher value on end padding (like 40dp) makes padding of text become the actual space from screen
                .padding(start = 12.dp, top = 4.dp, end = 40.dp, bottom = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = name,
                modifier = Modifier
                    .padding(bottom = 5.dp),
                fontSize = (textSize + 3).sp,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = text,
                modifier = Modifier
                    .padding(bottom = 8.dp),
                fontSize = (textSize + 1).sp,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
