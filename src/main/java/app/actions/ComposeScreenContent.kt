package app.actions

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.mineto.belrilia.R

/**
 * Shared pieces of the coupon screen, picked by kind: 0 an icon, 1 the coupon prompt, anything
 * else a filled box with a spinner.
 */
class ComposeScreenContent(private val kind: Int) {
    companion object {
        @JvmField
        val ICON_CONTENT = ComposeScreenContent(0)
        @JvmField
        val COUPON_CONTENT = ComposeScreenContent(1)
        @JvmField
        val FILL_CONTENT = ComposeScreenContent(2)
    }

    @Composable
    fun Content() {
        when (kind) {
            0 -> Icon(painterResource(R.drawable.coupon_icon), null)
            1 -> Text("Enter coupon code", color = Color.Black, textAlign = TextAlign.Center)
            // The spinner sits in a box filling its parent.
            else -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(48.dp), color = Color(4294626325L), strokeWidth = 4.dp)
            }
        }
    }
}
