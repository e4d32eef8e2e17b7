/*
 * Three small Text composables for ruler labels; all of them show the unit's label, and SheetItem
 * also formats a length.
 */
package app.measure.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.ui.LengthUnit
import java.util.Locale

/** One side of the measuring box: its length in [unit] (axis 0 the horizontal side, 1 the vertical). */
@Composable
fun SheetItem(length: Float, unit: LengthUnit, axis: Int) {
    // Locale.US keeps a dot as the decimal separator, and one decimal place is shown, so 12.34
    // appears as 12.3 followed by the label; only the vertical side is bold.
    Text(
        text = String.format(Locale.US, "%.1f %s", length, unit.label),
        color = Color.Black,
        fontSize = 12.sp,
        fontWeight = if (axis == 0) FontWeight.Normal else FontWeight.Bold,
        textAlign = TextAlign.Center,
    )
}

/** The unit the ruler's scale is drawn in. */
@Composable
fun UnitLabel(unit: LengthUnit, modifier: Modifier?) {
    // A null modifier falls back to the plain Modifier.
    Text(text = unit.label, color = Color.White, fontSize = 16.sp, modifier = modifier ?: Modifier)
}

/** The unit of the box's depth, in the 3D box. */
@Composable
fun DepthUnitLabel(unit: LengthUnit, modifier: Modifier?) {
    Text(text = unit.label, color = Color.White, fontSize = 12.sp, modifier = modifier ?: Modifier)
}
