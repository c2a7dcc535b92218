/*
 * Draws a clickable Material3 card with a drawable resource shown as a 48dp image centred above a
 * text label. The caller's modifier sizes and places the card, while the inner column fills the
 * card's width with 16dp padding so image and label stay centred within it.
 */
package com.telvoto.socketchat.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A tile with an image above its label; the whole card is clickable.
 */
@Composable
fun AppIconButton(
    modifier: Modifier,
    @DrawableRes resId: Int,
    text: String,
    onClick: () -> Unit
) {
    Card(onClick = onClick, modifier = modifier) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The image has no content description; the label text is what accessibility services
            // read.
            Image(painterResource(resId), contentDescription = null, modifier = Modifier.size(48.dp))
            Text(
                text = text,
                modifier = Modifier.padding(top = 8.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
