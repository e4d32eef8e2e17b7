package app.actions

import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.c_2
import androidx.compose.ui.Modifier
import boxes.BoxPolicies
import components.IconImage
import components.ProgressSpinner
import components.TextLabel
import composition.NodeUpdater
import composition.UiBuilder
import composition.UiBuilderImpl
import graphics.ColorFactory
import graphics.Palette
import keys.KeyHashes
import modifiers.Alignments
import modifiers.BaseModifier
import modifiers.ModifierMaterializer
import nodes.NodeSetters
import resources.Painters
import text.TextAlignment

/**
 * Shared instances pick content by kind: 0 an icon, 1 the coupon prompt, anything else a filled
 * box with a spinner.
 */
class ComposeScreenContent(private val kind: Int) : (UiBuilder, Int) -> Unit {
    companion object {
        @JvmField
        val ICON_CONTENT = ComposeScreenContent(0)
        @JvmField
        val COUPON_CONTENT = ComposeScreenContent(1)
        @JvmField
        val FILL_CONTENT = ComposeScreenContent(2)
    }

    override fun invoke(composer: UiBuilder, changed: Int) {
        when (kind) {
            // Each branch skips when nothing changed and the builder allows skipping
            0 -> if ((changed and 0x3) == 0x2 && (composer as UiBuilderImpl).skipping()) {
                composer.skipToEnd()
            } else {
                IconImage.render(Painters.load(composer, 2131230868), null, 0L, composer, 48)
            }
            1 -> if ((changed and 0x3) == 0x2 && (composer as UiBuilderImpl).skipping()) {
                composer.skipToEnd()
            } else {
                val color = Palette.baseColor
                TextLabel.render(
                    "Enter coupon code", c_2.a, color, 0L, null, null, 0L,
                    null, TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer, 438, 0, 130552
                )
            }
            else -> if ((changed and 0x3) == 0x2 && (composer as UiBuilderImpl).skipping()) {
                composer.skipToEnd()
            } else {
                // Box layout node filling its parent, hosting a progress spinner
                val baseModifier = BaseModifier.instance
                val fill: FillElement = c_2.c
                val policy = BoxPolicies.measurePolicy(Alignments.boxAlignment, false)
                val impl = composer as UiBuilderImpl
                val keyHash = impl.currentKeyHash
                val locals = impl.currentLocals()
                val modifier: Modifier = ModifierMaterializer.materialize(fill, composer)
                val factory = NodeSetters.factory
                impl.startReusableNode()
                // A node is created only while inserting. On recomposition the existing node is
                // reused.
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                // Policy, locals and modifier are written to the node after it is created or
                // reused, and before any child is emitted.
                NodeUpdater.update(policy, NodeSetters.setPolicy, composer)
                NodeUpdater.update(locals, NodeSetters.setLocals, composer)
                val setKeyHash = NodeSetters.setKeyHash
                // The key hash is written only on insert or when it differs from the remembered
                // value, which avoids redundant updates.
                if (impl.inserting || impl.rememberedValue() != keyHash) {
                    KeyHashes.update(keyHash, impl, keyHash, setKeyHash)
                }
                NodeUpdater.update(modifier, NodeSetters.setModifier, composer)
                // The spinner is emitted between the node's start and end, so it becomes the box's
                // child.
                ProgressSpinner.render(
                    c_2.f(baseModifier, 48), ColorFactory.fromArgb(4294626325L), 4, 0L, 0, composer,
                    438, 24
                )
                // Closes the node opened by startReusableNode. The two calls must stay paired.
                impl.endNode(true)
            }
        }
    }
}
