/*
 * Supplies two composable slot bodies, chosen by mode, each shared as a single object:
 * CARD_CONTENT and VISIBILITY_CONTENT. Mode 0 shows the localized processing message as padded
 * text in the surface color at size 14. Any other mode draws a padded slot with rounded corners,
 * no border and a no-op click, using the current theme style with a half-transparent primary
 * background.
 */
package app.actions

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.mineto.belrilia.R

class ComposeSlotContent(
    val mode: Int,
) : Function3<Any, Composer, Int, Unit> {
    override fun invoke(
        scope: Any,
        composer: Composer,
        flags: Int,
    ) {
        when (mode) {
            0 -> {
                // This follows the same skip rule as other composable bodies, using this slot's
                // flag mask, so unchanged input lets the previous text stand.
                if (flags and 17 != 16 || !composer.skipping) {
                    // Read so the text is refreshed when the configuration changes
                    composer.consume(LocalConfiguration)
                    // The string comes from the composition's context, so it follows that
                    // context's locale.
                    val context: Context = composer.consume(LocalContext)
                    val text = context.resources.getString(R.string.items_processing)
                    val color = AppColors.surface
                    val size = AppFonts.size(14)

                    TextSlot(
                        text = text,
                        modifier = Modifier.padding(16.dp),
                        color = color,
                        size = size,
                        composer = composer,
                        changed = 3504,
                        changed1 = 0,
                        defaults = 131056
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                // Unlike mode 0, this branch has no skip check and re-emits on every invocation.
                val node = Modifier.padding(12.dp)
                val shape = RoundedShape(24)
                val style = AppTheme.current(composer.consume(LocalTheme))

                // Only the background of the current style is overridden, with the primary color
                // at half alpha; copy keeps all other style fields.
                val background = AppColors.alpha(AppColors.primary, 0.5f)
                AnimatedSlot(
                    modifier = node,
                    shape = shape,
                    style = style.copy(background = background),
                    border = null,
                    onClick = AnimationHelper.noop,
                    composer = composer,
                    changed = 196614
                )
            }
        }
    }

    companion object {
        /**
         * Neither object holds any state beyond its mode, so one instance per mode serves every
         * caller.
         */
        @JvmField
        val CARD_CONTENT = ComposeSlotContent(0)

        @JvmField
        val VISIBILITY_CONTENT = ComposeSlotContent(1)
    }
}
