package app.actions

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The "Claim Offer" button's label, centred: bright once a code is typed, dim while the field is empty. */
class ClaimOfferButton(val codeState: MutableState<String>) {
    @Composable
    fun Content() {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                "Claim Offer",
                color = if (codeState.value.length > 0) Color.White else Color.LightGray,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
