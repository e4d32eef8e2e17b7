/*
 * Draws a full-screen measuring overlay: a yellow rectangle whose width and height come from
 * remembered dp states and are turned into real-world lengths using the display's physical dpi.
 * Those lengths are printed on white cards along the rectangle's edges. The four states are
 * created once and handed by reference to AnimatedBorderCoroutine inside pointerInput, so that
 * code and the composition share them, and every composition reads them for size, insets and
 * printed lengths. In 2D mode the width is pinned to the screen width and the horizontal inset to
 * zero, leaving only the left-edge length; 3D mode adds a top width card and a depth label.
 */
package app.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.measure.ui.AnimatedBorderCoroutine
import app.measure.ui.DepthUnitLabel
import app.measure.ui.SheetItem
import app.measure.ui.UnitLabel
import app.ui.LengthUnit

object ComposeUtils {
    const val zero = 0

    // packs the value into the high 32 bits of a long, leaving the low bits zero
    fun fakeseg(length: Int): Long = (length.toLong() shl 32) or (0L and 0xffffffffL)

    // resizable measuring box whose side lengths are shown in the selected unit
    @Composable
    fun drawUnitScale(currentUnit: LengthUnit, is3d: Boolean) {
        // Used as the measuring box's horizontal padding, starting at 100 dp; the padding insets
        // only the label children, not the yellow fill.
        val toptest = remember {
            mutableStateOf(100.dp)
        }

        // Used as the measuring box's vertical padding, starting at 100 dp.
        val bottomtest = remember {
            mutableStateOf(100.dp)
        }

        // Width and height of the measuring box, both starting at 200 dp; they set the box size
        // and feed the two printed lengths.
        val widthtest = remember {
            mutableStateOf(200.dp)
        }

        val heighttest = remember {
            mutableStateOf(200.dp)
        }

        val zeroDp = 0.dp
        val context = LocalContext.current
        // xdpi and ydpi are physical pixels per inch on each axis, so dividing pixels by them
        // gives inches on the screen rather than dp.
        val displayMetrics = context.resources.displayMetrics

        // box side in pixels -> inches -> metres, then scaled to the selected unit
        val horizontalMeters =
            with(LocalDensity.current) {
                (widthtest.value.toPx() / displayMetrics.xdpi)
            } * 2.54f / 100.0f * currentUnit.multiplier

        // Example: 200 dp at density 2 is 400 px; with ydpi 400 that is 1 inch, and times 2.54 /
        // 100 it is 0.0254 m, which is then scaled by the unit's multiplier.
        val verticalMeters =
            with(LocalDensity.current) {
                (heighttest.value.toPx() / displayMetrics.ydpi)
            } * 2.54f / 100.0f * currentUnit.multiplier

        val screenWidthDp = with(LocalDensity.current) { LocalConfiguration.current.screenWidthDp.dp }
        val screenHeightDp = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp.dp }

        // Runs on every composition, so in 2D mode any change to width or horizontal inset is
        // overwritten with the screen width and zero before drawing.
        if (!is3d) {
            widthtest.value = screenWidthDp
            toptest.value = zeroDp
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black, RectangleShape)
                .windowInsetsPadding(WindowInsets.systemBars)
        ) {
            // Screen-sized transparent layer that keeps the measuring box centred inside the inset
            // black background.
            Box(
                modifier = Modifier
                    .size(screenWidthDp, screenHeightDp)
                    .align(Alignment.Center)
                    .background(Color.Transparent, RectangleShape)
            ) {
                Box(
                    modifier = Modifier
                        .size(widthtest.value, heighttest.value)
                        .background(androidx.compose.ui.graphics.Color(0xFFFEC108), RectangleShape)
                        .pointerInput(Unit, remember(is3d, screenWidthDp, screenHeightDp) {
                            // Rebuilt only when is3d or the screen size changes; it receives the
                            // state holders themselves, not their current values, so it sees the
                            // latest sizes.
                            AnimatedBorderCoroutine(
                                is3d, zeroDp, screenWidthDp, screenHeightDp,
                                widthtest, heighttest, toptest, bottomtest
                            )
                        })
                        // The insets hold the side labels in from the box's edges; set before the
                        // background, they left a 200 dp box with 100 dp insets nothing to show.
                        .padding(horizontal = toptest.value, vertical = bottomtest.value)
                ) {
                    // Width card along the top edge, shown only in 3D mode because in 2D the width
                    // is fixed to the screen.
                    if (is3d) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(horizontal = zeroDp, vertical = zeroDp)
                        ) {
                            Card(
                                modifier = Modifier
                                    .size(80.dp, 30.dp)
                                    .padding(4.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White)
                            ) {
                                SheetItem(horizontalMeters, currentUnit, 0)
                            }
                        }
                    }

                    // Height card on the left edge, shown in both modes.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            // Pulled 16 dp out over the box's edge; Compose takes no negative padding.
                            .offset(x = (-16).dp, y = zeroDp)
                            .graphicsLayer(rotationZ = -90f)
                    ) {
                        // Rotated −90° with its parent, so the 80 × 30 dp card reads along the
                        // vertical side.
                        Card(
                            modifier = Modifier
                                .size(80.dp, 30.dp)
                                .padding(4.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.White)
                        ) {
                            SheetItem(verticalMeters, currentUnit, 1)
                        }
                    }
                }
            }

            // Depth label across the bottom, kept clear of the right-hand unit column by 40 dp of
            // end padding; it is passed null as its second argument.
            if (is3d) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .padding(end = 40.dp)
                        .height(80.dp)
                ) {
                    DepthUnitLabel(currentUnit, null)
                }
            }

            // Unit label in a 60 dp column on the right, shown in both modes and lifted 40 dp off
            // the bottom.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .padding(bottom = 40.dp)
                    .width(60.dp)
            ) {
                UnitLabel(currentUnit, null)
            }
        }
    }
}
