/*
 * Renders the coupon form from a CouponCodeUiState and turns state changes into one-off actions.
 * The typed code lives locally, and only Claim Offer hands it upward through onRedeem. The caller
 * answers with new states, which drive navigation, the toast or the overlay.
 */
package app.actions

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.export.CouponCodeUiState
import app.export.Error
import app.export.FirstSuccess
import app.export.Processing
import app.export.Redeemed
import com.mineto.belrilia.R

/**
 * The coupon screen: back, the prompt, the code field and "Claim Offer", with the spinner while
 * the server is asked. A good coupon opens its paywall, one that needs none closes the screen, an
 * unknown or used one shows the error toast.
 */
@Composable
fun CouponCodeScreen(
    onBack: () -> Unit,
    onRedeem: (String) -> Unit,
    state: CouponCodeUiState,
    onOpenSubscription: (String) -> Unit,
) {
    // remember keeps the typed code across recompositions, though not across activity recreation.
    val code = remember { mutableStateOf("") }
    val context = LocalContext.current
    // Keyed on state, the effect reruns only when a new, unequal state arrives, so navigating or
    // toasting is not repeated on ordinary recompositions.
    LaunchedEffect(state) {
        when (state) {
            is FirstSuccess -> onOpenSubscription(state.response.placementId)
            is Redeemed -> onBack()
            is Error -> Toast.makeText(context, context.getString(R.string.errorcoupon), Toast.LENGTH_LONG).show()
            else -> {}
        }
    }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Box(Modifier.testTag("back").clickable { onBack() }) { ComposeScreenContent.ICON_CONTENT.Content() }
            Spacer(Modifier.height(24.dp))
            ComposeScreenContent.COUPON_CONTENT.Content()
            OutlinedTextField(code.value, { code.value = it }, Modifier.fillMaxWidth().testTag("code"))
            Spacer(Modifier.height(16.dp))
            // Disabled while the field is empty, so onRedeem is never called from here with an
            // empty code.
            Button({ onRedeem(code.value) }, Modifier.fillMaxWidth().height(48.dp).testTag("claim"), enabled = code.value.isNotEmpty()) {
                ClaimOfferButton(code).Content()
            }
        }
        // Drawn after the column inside the same Box, so the overlay sits on top of the form while
        // Processing lasts.
        if (state is Processing) ComposeScreenContent.FILL_CONTENT.Content()
    }
}
