/*
 * Keeps a render node's outline and clipping in step with a layer's shape, and records the node's
 * drawing while tracking the layers this one holds. updateParams stores a new corner radius,
 * top-left and size, drops the cached shape and path, and calls updateOutline. updateOutline
 * rebuilds the platform Outline from outlinePath or from the rounded rectangle, then sets the
 * node's clip. getOutline lazily builds and caches the same shape as an OutlineShape. record sets
 * the held layers aside, redraws through drawDelegate, then passes each set-aside layer to
 * release, which frees held layers once the layer is marked releasing and unreferenced.
 */
package app.graphics.layer

import android.graphics.Outline
import android.graphics.RectF
import android.os.Build
import blocks.Block
import collection.ObjectSet
import collection.ObjectSetConstants
import delegates.DrawDelegate
import drawing.DrawScope
import drawing.EmptyDensity
import geometry.CornerRadius
import geometry.Offset
import geometry.Rect
import geometry.RoundRect
import geometry.Size
import graphics.CanvasWrapper
import graphics.ComposePath
import graphics.OutlineShape
import graphics.PathOutline
import graphics.RectOutline
import graphics.RoundRectOutline
import layers.ParentLayers
import packing.FloatPacker
import sizes.SizeUnpacker
import unit.Density
import unit.LayoutDirection

class GraphicsLayer(val renderNode: LayerNode) {
    
    /**
     * Reused platform Outline, created on first need and rewritten on each rebuild rather than
     * reallocated.
     */
    var outline: Outline? = null
    var cornerRadius = 0.0f
    /**
     * Shape returned by getOutline; updateParams clears it so the next call rebuilds it from the
     * new parameters.
     */
    var cachedOutline: OutlineShape? = null
    /**
     * When set, the outline and cached shape come from this path instead of topLeft, size and
     * cornerRadius; updateParams clears it.
     */
    var outlinePath: ComposePath? = null
    var clipPath: ComposePath? = null
    /**
     * True when the path-based Outline reports it cannot clip; updateOutline then turns node
     * clipping off even if hasClip asks for it.
     */
    var isOutlineClipping = false
    var block: Block? = null
    /**
     * Counts holders of this layer; release does nothing until it reaches zero.
     */
    var parentRefCount = 0
    var isReleasing = false
    var hasClip = false
    var bounds: RectF? = null
    var density: Density = EmptyDensity
    var layoutDirection = LayoutDirection.Ltr
    var drawBlock: (DrawScope) -> Unit = NoOpDrawBlock
    val drawDelegate = DrawDelegate(9, this)
    /**
     * Starts true so the first updateOutline call builds the outline; cleared at the end of each
     * rebuild.
     */
    var isDirty = true
    var topLeft = 0L
    /**
     * Starts at the value that updateOutline and getOutline treat as unspecified, so the unpacked
     * sizeInput is used until updateParams stores a size.
     */
    var size = 9205357640488583168L
    val parentLayers = ParentLayers()
    var pivotX = 0L
    var sizeInput = 0L
    var alpha = 9205357640488583168L

    init {
        // Clipping starts off; updateOutline turns it on only once an outline exists and hasClip
        // is set.
        this.renderNode.setClip(false)
    }

    fun updateOutline() {
        if (!this.isDirty) {
            return
        }
        
        val hasClip = this.hasClip
        val node = this.renderNode.node
        
        // An outline is needed for clipping or for an elevation shadow; with neither, the else
        // branch removes it.
        if (hasClip || this.renderNode.elevation > 0.0f) {
            val currentOutlinePath = this.outlinePath
            if (currentOutlinePath != null) {
                if (this.bounds == null) {
                    this.bounds = RectF()
                }
                val rect = this.bounds!!
                currentOutlinePath.path.computeBounds(rect, false)
                
                // From API 30 a path outline goes through OutlineApi30.setPath; older levels use
                // setConvexPath on the path.
                if (Build.VERSION.SDK_INT >= 30) {
                    if (this.outline == null) {
                        this.outline = Outline()
                    }
                    OutlineApi30.setPath(outline!!, currentOutlinePath)
                } else if (this.outline == null) {
                    this.outline = Outline()
                    outline!!.setConvexPath(currentOutlinePath.path)
                } else {
                    outline!!.setConvexPath(currentOutlinePath.path)
                }
                
                // The platform's canClip answer decides below whether the node may clip to this
                // outline.
                this.isOutlineClipping = !outline!!.canClip()
                this.outlinePath = currentOutlinePath
                outline!!.setAlpha(this.renderNode.alpha)
                
                Math.round(rect.width())
                Math.round(rect.height())
                
                node.setOutline(outline!!)
                this.renderNode.hasOutline = true
                this.renderNode.refresh()
                
                // When clipping is requested but the outline cannot clip, node clipping is turned
                // off and the node's recorded display list is discarded.
                if (this.isOutlineClipping && this.hasClip) {
                    this.renderNode.setClip(false)
                    node.discardDisplayList()
                } else {
                    this.renderNode.setClip(this.hasClip)
                }
            } else {
                this.renderNode.setClip(hasClip)
                
                if (this.outline == null) {
                    this.outline = Outline()
                }
                
                // An unspecified size falls back to the size input.
                val size = if (this.size != 9205357640488583168L) this.size else SizeUnpacker.unpack(this.sizeInput)
                val topLeft = this.topLeft
                
                // Bounds are rounded to whole pixels: topLeft (10.4, 20.6) and size 100 x 50 give
                // left 10, top 21, right 110, bottom 71, while cornerRadius stays a float.
                outline!!.setRoundRect(
                    Math.round(Offset.x(topLeft)),
                    Math.round(Offset.y(topLeft)),
                    Math.round(Offset.x(topLeft) + Size.width(size)),
                    Math.round(Offset.y(topLeft) + Size.height(size)),
                    this.cornerRadius
                )
                outline!!.setAlpha(this.renderNode.alpha)
                
                Math.round(Size.width(size))
                Math.round(Size.height(size))
                
                node.setOutline(outline!!)
                this.renderNode.hasOutline = true
                this.renderNode.refresh()
            }
        } else {
            // With neither clip nor elevation the node gets no clip and no outline, and hasOutline
            // is cleared to match.
            this.renderNode.setClip(false)
            node.setOutline(null)
            this.renderNode.hasOutline = false
            this.renderNode.refresh()
        }
        
        // Only reached after a rebuild, so later calls return early until updateParams marks the
        // layer dirty again.
        this.isDirty = false
    }

    fun release() {
        // Runs only for a layer marked releasing that no other layer still counts.
        if (this.isReleasing && this.parentRefCount == 0) {
            val parents = this.parentLayers
            val single = parents.singleParent
            if (single != null) {
                // Each held layer loses this layer's count before its own release, which frees it
                // only if the count reached zero and it is marked releasing.
                single.parentRefCount--
                single.release()
                parents.singleParent = null
            }
            
            val set = parents.parentSet
            if (set != null) {
                val values = set.values
                val metadata = set.metadata
                // Scans the set's metadata words; the last word index used is the array size minus
                // 2.
                val lastIndex = metadata.size - 2
                
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var word = metadata[i]
                        // Words whose masked bits equal the constant are skipped whole; the others
                        // are walked slot by slot.
                        val flags = (word.inv() shl 7) and word and -9187201950435737472L.toLong()
                        
                        if (flags != -9187201950435737472L) {
                            // This is 1 only when i equals lastIndex. With lastIndex 3, i = 1
                            // gives (-2).inv() = 1, shifted to 0, while i = 3 gives (0).inv() =
                            // -1, shifted to 1. So the last word checks seven slots and then ends
                            // the scan.
                            val isLastWord = (((i - lastIndex).inv()) ushr 31).toInt()
                            val slotsToCheck = 8 - isLastWord
                            
                            for (k in 0 until slotsToCheck) {
                                // Only slots whose low metadata byte is under 128 are read, at
                                // index i * 8 + k; the word then shifts one byte for the next
                                // slot.
                                if ((word and 255L) < 128L) {
                                    val layer = values[(i shl 3) + k] as GraphicsLayer
                                    layer.parentRefCount--
                                    layer.release()
                                }
                                word = word shr 8
                            }
                            
                            if (isLastWord != 0) break
                        }
                        
                        if (i == lastIndex) break
                        i++
                    }
                }
                // Emptied after every held layer has been decremented, so a later release does not
                // decrement them again.
                set.clear()
            }
            
            this.renderNode.node.discardDisplayList()
        }
    }

    /**
     * Builds the shape at most once per parameter change and returns the cached one otherwise.
     */
    fun getOutline(): OutlineShape {
        var currentOutline = this.cachedOutline
        val outlinePath = this.outlinePath
        
        if (currentOutline == null) {
            if (outlinePath != null) {
                currentOutline = PathOutline(outlinePath)
                this.cachedOutline = currentOutline
            } else {
                val size = if (this.size != 9205357640488583168L) this.size else SizeUnpacker.unpack(this.sizeInput)
                val topLeft = this.topLeft
                
                val left = Offset.x(topLeft)
                val top = Offset.y(topLeft)
                // topLeft (10, 20) and size 100 x 50 give the rectangle 10, 20, 110, 70.
                val right = Size.width(size) + left
                val bottom = Size.height(size) + top
                val cornerRadius = this.cornerRadius
                
                if (cornerRadius > 0.0f) {
                    // The same radius is packed for x and y and used on all four corners, so every
                    // corner is circular.
                    val radius = FloatPacker.pack(cornerRadius, cornerRadius)
                    val packedCornerRadius = FloatPacker.pack(CornerRadius.x(radius), CornerRadius.y(radius))
                    
                    currentOutline = RoundRectOutline(
                        RoundRect(
                            left, 
                            top, 
                            right, 
                            bottom, 
                            packedCornerRadius, 
                            packedCornerRadius, 
                            packedCornerRadius, 
                            packedCornerRadius
                        )
                    )
                } else {
                    currentOutline = RectOutline(
                        Rect(
                            left, 
                            top, 
                            right, 
                            bottom
                        )
                    )
                }
                this.cachedOutline = currentOutline
            }
        }
        
        return currentOutline!!
    }

    fun record() {
        val parents = this.parentLayers
        parents.previousSingle = parents.singleParent
        // Set aside, it is no longer a current parent: the new recording adds it again if it still
        // draws it.
        parents.singleParent = null
        
        val originalParentSet = parents.parentSet
        if (originalParentSet != null && originalParentSet.isNotEmpty()) {
            // The copy set is allocated once and reused; the original set is emptied so it starts
            // fresh for the new recording.
            var copy = parents.parentSetCopy
            if (copy == null) {
                val defaultCapacity = ObjectSetConstants.DefaultCapacity
                copy = ObjectSet()
                parents.parentSetCopy = copy
            }
            copy.addAll(originalParentSet)
            originalParentSet.clear()
        }
        
        parents.isRecording = true
        
        val density = this.density
        val layoutDir = this.layoutDirection
        val delegate = this.drawDelegate
        
        val node = this.renderNode.node
        val drawContext = this.renderNode.drawContext
        // beginRecording returns the canvas that the draw calls below write to until endRecording.
        val canvas = node.beginRecording()
        
        try {
            val cacheHolder = this.renderNode.canvasCache
            val wrapper = cacheHolder.wrapper as CanvasWrapper
            val prevCanvas = wrapper.canvas
            // The shared wrapper points at the recording canvas while drawing and is pointed back
            // at its previous canvas afterwards.
            wrapper.canvas = canvas
            
            val drawScope = drawContext.drawScope
            drawScope.setDensity(density)
            drawScope.setLayoutDirection(layoutDir)
            // The draw scope gets this layer's density, layout direction and identity before the
            // delegate draws.
            drawScope.graphicsLayer = this
            drawScope.setDrawBlock(this.renderNode.drawBlock)
            drawScope.setCanvas(wrapper)
            
            delegate.invoke(drawContext)
            
            (cacheHolder.wrapper as CanvasWrapper).canvas = prevCanvas
        } finally {
            // endRecording runs even if drawing throws, so the node is not left mid-recording.
            node.endRecording()
        }
        
        parents.isRecording = false
        
        // After drawing, each layer set aside before it loses one count and is passed to release.
        val prevSingle = parents.previousSingle
        if (prevSingle != null) {
            prevSingle.parentRefCount--
            prevSingle.release()
        }
        
        val copySet = parents.parentSetCopy
        if (copySet != null && copySet.isNotEmpty()) {
            val values = copySet.values
            val metadata = copySet.metadata
            val lastIndex = metadata.size - 2
            
            if (lastIndex >= 0) {
                var i = 0
                while (true) {
                    var word = metadata[i]
                    val flags = (word.inv() shl 7) and word and -9187201950435737472L.toLong()
                    
                    if (flags != -9187201950435737472L) {
                        val isLastWord = (((i - lastIndex).inv()) ushr 31).toInt()
                        val slotsToCheck = 8 - isLastWord
                        
                        for (k in 0 until slotsToCheck) {
                            if ((word and 255L) < 128L) {
                                val layer = values[(i shl 3) + k] as GraphicsLayer
                                layer.parentRefCount--
                                layer.release()
                            }
                            word = word shr 8
                        }
                        
                        if (isLastWord != 0) break
                    }
                    
                    if (i == lastIndex) break
                    i++
                }
            }
            copySet.clear()
        }
    }

    /**
     * Rebuilds when the rectangle or radius differs or a path outline is active. The path is
     * always dropped, so calling with the current values still switches back to the rectangle
     * shape.
     */
    fun updateParams(cornerRadius: Float, topLeft: Long, size: Long) {
        if (!Offset.isEqual(this.topLeft, topLeft) || !Size.isEqual(this.size, size) || 
            this.cornerRadius != cornerRadius || this.outlinePath != null) {
            
            this.cachedOutline = null
            this.outlinePath = null
            this.isDirty = true
            this.isOutlineClipping = false
            this.topLeft = topLeft
            this.size = size
            this.cornerRadius = cornerRadius
            this.updateOutline()
        }
    }

    companion object {
        init {
            // Reading this non-const field makes the JVM initialise RenderEnvironment's companion
            // when GraphicsLayer's companion is initialised.
            RenderEnvironment.flags
            RenderEnvironment.flags
        }
    }
}
