/*
 * Shows or hides a rounded processing card as the activity's isProcessing value changes, animating
 * it in and out.
 */
package actions

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mineto.belrilia.R
import com.mineto.belrilia.ui.MeasureActivity

/** The measure screen's "looking for surfaces" card, shown while no surface is found (ComposeScreenContent2's mode 1). */
@Composable
fun MeasureProcessingContent(activity: MeasureActivity) {
    // Enter combines a slide, a vertical expansion and a fade-in, and exit the matching reverse,
    // so the card's space opens and closes with it rather than jumping.
    AnimatedVisibility(
        visible = activity.isProcessing.value,
        enter = slideInVertically() + expandVertically() + fadeIn(),
        exit = slideOutVertically() + shrinkVertically() + fadeOut(),
    ) {
        Text(
            stringResource(R.string.items_processing),
            Modifier.padding(12.dp).background(Color(0x80000000), RoundedCornerShape(24.dp)).padding(16.dp),
            color = Color.White,
            fontSize = 14.sp,
        )
    }
}
