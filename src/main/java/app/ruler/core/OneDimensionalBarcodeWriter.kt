/*
 * Static helpers for an AR measuring screen: they build Sceneform meshes from world-space points,
 * load images and video frames, read encrypted media, and answer device queries. Point lists flow
 * through smoothSpline, then totalLength or buildTubeMesh for a path, buildPrismMesh for an
 * extruded outline, and toVector2List for a top-down 2D projection. buildArcMesh draws a flat ring
 * with four gaps. Encrypted media share one byte layout: writeEncrypted produces it, and
 * loadEncryptedBitmap and decryptStored read it back. Failures are reported to AnalyticsLogger and
 * turned into null or a default value, except where noted.
 */
package app.ruler.core

import app.paywall.AnalyticsLogger
import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaMetadataRetriever
import android.telephony.TelephonyManager
import android.util.Size
import androidx.core.content.ContextCompat
import angles.AngleRange
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.RenderableDefinition
import com.google.ar.sceneform.rendering.Vertex
import com.mineto.belrilia.measure.ViewingDirection
import com.mineto.belrilia.utils.Vector2
import interpolation.Interpolation
import lazylayout.FontBuilderConfig
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.cos
import kotlin.math.sin

/**
 * Holds no instance state; every member sits in the companion and is called through the class
 * name.
 */
abstract class OneDimensionalBarcodeWriter {
    companion object {
        var prefs: SharedPreferences? = null
        var helper: FontBuilderConfig? = null

        /**
         * Returns the polyline length as the sum of distances between consecutive points, so an
         * empty or one-point list gives 0; for example (0,0,0),(3,4,0),(3,4,2) gives 5 + 2 = 7.
         */
        fun totalLength(points: List<Vector3>): Float {
            var total = 0f
            for (i in 1 until points.size) {
                total += Vector3.subtract(points[i], points[i - 1]).length()
            }
            return total
        }

        /** Decrypts and decodes an image file laid out as IV (16 bytes), ciphertext and key (32 bytes). */
        fun loadEncryptedBitmap(filePath: String): Bitmap? {
            val file = File(filePath)
            if (!file.exists()) return null

            return try {
                val allBytes = file.readBytes()
                val iv = allBytes.copyOfRange(0, 16)
                // The ciphertext is everything between the 16-byte IV at the front and the 32-byte
                // key at the back; a 32-byte key means AES-256.
                val encrypted = allBytes.copyOfRange(16, allBytes.size - 32)
                val key = allBytes.copyOfRange(allBytes.size - 32, allBytes.size)
                val secretKey = SecretKeySpec(key, "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))
                val decrypted = cipher.doFinal(encrypted)
                BitmapFactory.decodeByteArray(decrypted, 0, decrypted.size)
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                null
            }
        }

        /**
         * Loads an image file as a Bitmap (no decryption).
         */
        fun loadBitmap(filePath: String): Bitmap? {
            val file = File(filePath)
            if (!file.exists()) return null
            // Stays null when decodeFile cannot decode the file or throws, so callers get null in
            // both cases.
            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapFactory.decodeFile(file.absolutePath)
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
            }
            return bitmap
        }

        /**
         * Sweeps a ring of 12 vertices around each point and joins consecutive rings with quads,
         * giving a thin tube along the path; 3 points give 36 vertices and 2 × 12 × 6 = 144
         * triangle indices. Unlike buildPrismMesh, an exception from the renderable build reaches
         * the caller.
         */
        fun buildTubeMesh(points: List<Vector3>, material: Material): ModelRenderable? {
            if (points.size < 2) return null

            val ringSides = 12
            // Tube radius in world units; each ring vertex sits this far from its point.
            val radius = 0.0025f

            val vertices = ArrayList<Vertex>(points.size * ringSides)
            val faces = ArrayList<Int>((points.size - 1) * ringSides * 6)

            val angleStep = (2.0 * Math.PI / ringSides).toFloat()
            val ringAngles = FloatArray(ringSides) { i -> i * angleStep }

            for (i in points.indices) {
                val point = points[i]

                // The forward difference gives the direction at every point except the last, which
                // reuses the incoming segment so it matches the final segment's direction.
                val tangent = if (i < points.size - 1) {
                    Vector3.subtract(points[i + 1], point).normalized()
                } else {
                    Vector3.subtract(point, points[i - 1]).normalized()
                }

                val upVector = Vector3.up()
                // Crossing the tangent with a nearly parallel vector gives a near-zero normal, so
                // a tangent within about 8° of straight up or down swaps the reference to the X
                // axis.
                val referenceVector = if (Math.abs(Vector3.dot(upVector, tangent)) > 0.99f) {
                    Vector3(1f, 0f, 0f)
                } else {
                    upVector
                }

                // Normal and binormal are both perpendicular to the tangent and to each other, so
                // they span the ring's plane.
                val normal = Vector3.cross(tangent, referenceVector).normalized()
                val binormal = Vector3.cross(tangent, normal).normalized()

                for (k in 0 until ringSides) {
                    val angle = ringAngles[k].toDouble()
                    val cosA = cos(angle).toFloat()
                    val sinA = sin(angle).toFloat()

                    val offset = Vector3.add(normal.scaled(radius * cosA), binormal.scaled(radius * sinA))
                    val vPos = Vector3.add(point, offset)
                    // The offset points straight out from the centre line, so its direction
                    // doubles as the outward surface normal.
                    val vNorm = offset.normalized()

                    val builder = Vertex.builder()
                    builder.setPosition(vPos)
                    builder.setNormal(vNorm)
                    // Maps the ring angle onto a circle inside the 0–1 texture square; for
                    // example, angle 0 gives UV (1, 0.5).
                    builder.setUvCoordinate(Vertex.UvCoordinate((cosA * 0.5f) + 0.5f, (sinA * 0.5f) + 0.5f))
                    vertices.add(builder.build())
                }
            }

            for (i in 0 until points.size - 1) {
                // Ring i occupies vertex indices i*12 to i*12+11, the order in which the loop
                // above added them.
                val baseIdx = i * ringSides
                val nextBaseIdx = (i + 1) * ringSides

                for (k in 0 until ringSides) {
                    // Wraps the last side back to vertex 0 of the ring, closing the tube around
                    // its circumference.
                    val nextK = (k + 1) % ringSides

                    val currK = baseIdx + k
                    val currNextK = baseIdx + nextK
                    val nextBaseK = nextBaseIdx + k
                    val nextNextBaseK = nextBaseIdx + nextK

                    // Triangle 1: currK -> currNextK -> nextBaseK
                    faces.addAll(listOf(currK, currNextK, nextBaseK))
                    // Triangle 2: currNextK -> nextNextBaseK -> nextBaseK
                    faces.addAll(listOf(currNextK, nextNextBaseK, nextBaseK))
                }
            }

            val submesh = RenderableDefinition.Submesh.builder()
                .setTriangleIndices(faces)
                .setMaterial(material).build()

            val meshDataBuilder = RenderableDefinition.builder()
            meshDataBuilder.setVertices(vertices)
            meshDataBuilder.setSubmeshes(listOf(submesh))
            val meshData = meshDataBuilder.build()

            // get() waits for the renderable future to finish, so this call blocks until the mesh
            // is built.
            val mesh = ModelRenderable.builder().setSource(meshData).build().get()
            // Shadows and collision are turned off so the overlay neither shades the scene nor
            // intercepts hit tests.
            mesh.isShadowCaster = false
            mesh.isShadowReceiver = false
            mesh.collisionShape = null

            return mesh
        }

        /**
         * Extrudes a closed outline upward by height into a solid with a bottom cap, a top cap and
         * side walls; fewer than 3 points cannot enclose an area, so they give null. A 4-point
         * square gives 8 vertices and 2 + 2 + 8 = 12 triangles.
         */
        fun buildPrismMesh(surfacePoints: List<Vector3>, height: Float, fillMaterial: Material): ModelRenderable? {
            if (surfacePoints.size < 3) return null

            // The top ring keeps the outline's x and z and adds height to y only, so a negative
            // height extrudes downward.
            val upperPoints = surfacePoints.map { Vector3.add(it, Vector3(0f, height, 0f)) }
            // Surface points first, as the normals and the bottom, top and side faces below count
            // them.
            val allPoints = surfacePoints + upperPoints

            val vertices = ArrayList<Vertex>()
            val faces = ArrayList<Int>()

            // Add vertices
            for ((idx, pos) in allPoints.withIndex()) {
                // Indices below surfacePoints.size are bottom vertices and face down; the copies
                // above them face up.
                val normal: Vector3 = if (idx < surfacePoints.size) Vector3(0f, -1f, 0f) else Vector3(0f, 1f, 0f)
                val builder = Vertex.builder()
                builder.setPosition(pos)
                builder.setNormal(normal)
                builder.setUvCoordinate(Vertex.UvCoordinate(0f, 0f))
                vertices.add(builder.build())
            }

            // Bottom and top faces (fan triangulation)
            for (i in 2 until surfacePoints.size) {
                // Bottom
                faces.addAll(listOf(0, i - 1, i))
                // Top
                faces.addAll(
                    listOf(
                        surfacePoints.size,
                        surfacePoints.size + i,
                        surfacePoints.size + i - 1
                    )
                )
            }

            // Side faces
            for (i in surfacePoints.indices) {
                // The modulo joins the last outline point back to the first, closing the side
                // wall.
                val next = (i + 1) % surfacePoints.size
                val bottomCurrent = i
                val bottomNext = next
                val topCurrent = surfacePoints.size + i
                val topNext = surfacePoints.size + next

                // Two triangles per side (Quad)
                faces.addAll(listOf(bottomCurrent, bottomNext, topCurrent))
                // Together with the previous triangle, this fills the quad between outline points
                // i and next, from the bottom ring to the top ring.
                faces.addAll(listOf(bottomNext, topNext, topCurrent))
            }

            val submesh = RenderableDefinition.Submesh.builder()
                .setTriangleIndices(faces)
                .setMaterial(fillMaterial).build()

            val dataBuilder = RenderableDefinition.builder()
            dataBuilder.setVertices(vertices)
            dataBuilder.setSubmeshes(listOf(submesh))
            val data = dataBuilder.build()

            // A build failure is recorded and turned into null rather than thrown.
            return try {
                val mesh = ModelRenderable.builder().setSource(data).build().get()
                mesh.isShadowCaster = false
                mesh.isShadowReceiver = false
                mesh.collisionShape = null
                mesh
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                null
            }
        }

        /**
         * The top view projects each point onto the ground plane by keeping x and z and dropping
         * y; any other viewing direction throws NoWhenBranchMatchedException.
         */
        fun toVector2List(list: List<Vector3>, viewingDirection: ViewingDirection): ArrayList<Vector2> {
            return when (viewingDirection) {
                ViewingDirection.TOP -> {
                    val out = ArrayList<Vector2>(list.size)
                    list.forEach { v ->
                        out.add(Vector2(v.x, v.z))
                    }
                    out
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Samples a Catmull-Rom curve 10 times per segment at t = 0, 0.1, …, 0.9, so n input
         * points give (n − 1) × 10 points, and t = 0 reproduces each original point. Fewer than 3
         * points come back as the very list that was passed in.
         */
        fun smoothSpline(points: MutableList<Vector3>): List<Vector3> {
            if (points.size < 3) return points

            val smoothedPoints = mutableListOf<Vector3>()
            val stepsPerSegment = 10 // Number of interpolation steps per segment

            // Repeat the end points so every segment has neighbours, in a copy: the caller's list
            // stays as given.
            val points = points.toMutableList()
            points.add(points.last())
            // After padding, n points become n + 2, so the loop below runs i = 1 to n − 1 with p0
            // to p3 always in range.
            points.add(0, points.first())

            for (i in 1 until points.size - 2) {
                for (j in 0 until stepsPerSegment) {
                    // For example, j = 3 gives t = 0.3, a sample 30% of the way along the segment
                    // from p1 to p2 in curve parameter.
                    val t = j.toFloat() / stepsPerSegment
                    val p0 = points[i - 1]
                    val p1 = points[i]
                    val p2 = points[i + 1]
                    val p3 = points[i + 2]
                    val t2 = t * t
                    val t3 = t2 * t

                    // Catmull-Rom spline interpolation
                    val smoothedPoint = Vector3(
                        ((p1.x * 3 - p0.x - p2.x * 3 + p3.x) * t3 +
                                Interpolation.combine(4 * p2.x + (p0.x * 2 - 5 * p1.x), p3.x, t2, (-p0.x + p2.x) * t + 2 * p1.x)) * 0.5f,
                        ((p1.y * 3 - p0.y - p2.y * 3 + p3.y) * t3 +
                                Interpolation.combine(4 * p2.y + (p0.y * 2 - 5 * p1.y), p3.y, t2, (-p0.y + p2.y) * t + 2 * p1.y)) * 0.5f,
                        ((p1.z * 3 - p0.z - 3 * p2.z + p3.z) * t3 +
                                Interpolation.combine(4 * p2.z + (2 * p0.z - 5 * p1.z), p3.z, t2, (-p0.z + p2.z) * t + 2 * p1.z)) * 0.5f
                    )
                    smoothedPoints.add(smoothedPoint)
                }
            }

            return smoothedPoints
        }

        /**
         * Builds a flat ring in the XZ plane out of four arcs separated by gaps centred on 0°,
         * 90°, 180° and 270°. arcStart sets the ring's width inward from radius, and arcEnd sets
         * each gap's total width in degrees.
         */
        fun buildArcMesh(
            radius: Float,
            material: Material,
            arcStart: Float,
            arcEnd: Float
        ): ModelRenderable {

            val outerRadius = radius
            // For example, radius 0.1 and arcStart 0.02 give a ring that spans 0.08 to 0.1 from
            // the centre.
            val innerRadius = radius - arcStart

            // With arcEnd = 20 the arcs cover 10–80°, 100–170°, 190–260° and 280–350°, leaving 20°
            // gaps; an arcEnd of 90 or more leaves each range empty or reversed.
            val inactiveRanges = arrayOf(
                AngleRange(0f + arcEnd / 2f, 90f - arcEnd / 2f),
                AngleRange(90f + arcEnd / 2f, 180f - arcEnd / 2f),
                AngleRange(180f + arcEnd / 2f, 270f - arcEnd / 2f),
                AngleRange(270f + arcEnd / 2f, 360f - arcEnd / 2f)
            )

            val steps = 50

            val vertices = ArrayList<Vertex>()
            val faces = ArrayList<Int>()

            var index = 0

            // Generate vertices for the 4 arc segments
            for (range in inactiveRanges) {
                val segmentSteps = steps
                // Every arc gets 50 steps whatever its span, so a wider arc has longer steps.
                val angleStep = (range.end - range.start) / segmentSteps

                // The range is inclusive, so each arc adds 51 outer/inner vertex pairs (102
                // vertices) and 50 quads.
                for (i in 0..segmentSteps) {
                    val angle = (range.start + i * angleStep)
                    val radians = Math.toRadians(angle.toDouble()).toFloat()

                    val cosVal = cos(radians)
                    val sinVal = sin(radians)

                    // Outer vertex
                    val outerPos = Vector3(cosVal * outerRadius, 0f, sinVal * outerRadius)
                    val normal = Vector3(0f, 1f, 0f)
                    val uvU = (cosVal * 0.5f) + 0.5f
                    val uvV = (sinVal * 0.5f) + 0.5f

                    val outerBuilder = Vertex.builder()
                    outerBuilder.setPosition(outerPos)
                    outerBuilder.setNormal(normal)
                    outerBuilder.setUvCoordinate(Vertex.UvCoordinate(uvU, uvV))
                    vertices.add(outerBuilder.build())

                    // Inner vertex
                    val innerPos = Vector3(cosVal * innerRadius, 0f, sinVal * innerRadius)
                    val innerBuilder = Vertex.builder()
                    innerBuilder.setPosition(innerPos)
                    innerBuilder.setNormal(normal)
                    innerBuilder.setUvCoordinate(Vertex.UvCoordinate(uvU, uvV))
                    vertices.add(innerBuilder.build())

                    // Triangles only join a pair to the previous pair of the same arc; i restarts
                    // at 0 for each arc, so nothing bridges the gaps.
                    if (i > 0) {
                        // index counts the vertices added before this pair, so index and index + 1
                        // are the current outer and inner vertices, and index − 2 and index − 1
                        // are the previous pair.
                        val vIdx = index
                        // Triangle 1: Outer(i-1), Inner(i-1), Inner(i)
                        faces.add(vIdx - 2)
                        faces.add(vIdx - 1)
                        faces.add(vIdx + 1)
                        // Triangle 2: Outer(i-1), Inner(i), Outer(i)
                        faces.add(vIdx - 2)
                        faces.add(vIdx + 1)
                        faces.add(vIdx)
                    }

                    // Advances by the two vertices just added, keeping index equal to
                    // vertices.size before the next pair.
                    index += 2
                }
            }

            val submesh = RenderableDefinition.Submesh.builder()
                .setTriangleIndices(faces)
                .setMaterial(material).build()

            val meshData = RenderableDefinition.builder()
            meshData.setVertices(vertices)
            meshData.setSubmeshes(listOf(submesh))
            val data = meshData.build()

            val mesh = ModelRenderable.builder().setSource(data).build().get()
            mesh.isShadowCaster = false
            mesh.isShadowReceiver = false
            mesh.collisionShape = null
            return mesh
        }

        fun extractVideoFrame(file: File, size: Size): Bitmap? {
            return try {
                // use releases the retriever when the block exits, whether it returns normally or
                // throws.
                MediaMetadataRetriever().use { retriever ->
                    retriever.setDataSource(file.path)

                    // Get first frame
                    val thumbnail = retriever.getFrameAtTime(0)
                    thumbnail?.let {
                        // Scale to the requested size
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        val widthRatio = it.width / size.width
                        val heightRatio = it.height / size.height
                        val sampleSize = if (widthRatio > heightRatio) heightRatio else widthRatio

                        options.inJustDecodeBounds = false
                        options.inSampleSize = sampleSize

                        // Scales straight to the requested width and height, so the image is
                        // stretched when the aspect ratios differ.
                        Bitmap.createScaledBitmap(it, size.width, size.height, true)
                    }
                }
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                null
            }
        }

        /**
         * Grabs a frame from halfway through the video, scales it to the requested size and
         * returns an ARGB_8888 copy; a missing or unparseable duration falls back to 0, so the
         * frame comes from the start.
         */
        fun extractMiddleFrame(file: File, size: Size): Bitmap? {
            return try {
                MediaMetadataRetriever().use { retriever ->
                    retriever.setDataSource(file.path)

                    // Get video duration in milliseconds
                    val duration = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: 0L

                    // Calculate middle time in microseconds
                    val middleTimeUs = (duration / 2) * 1000

                    // Get frame at middle time
                    val frame = retriever.getFrameAtTime(
                        middleTimeUs,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    )

                    // Resize and convert to ARGB_8888 format
                    frame?.let { bitmap ->
                        val scaled = Bitmap.createScaledBitmap(
                            bitmap,
                            size.width,
                            size.height,
                            true
                        )
                        // Drawing the scaled frame onto a new ARGB_8888 bitmap gives that pixel
                        // format whatever format the decoder returned.
                        val converted =
                            Bitmap.createBitmap(scaled.width, scaled.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(converted)
                        canvas.drawBitmap(scaled, 0f, 0f, null)
                        converted
                    }
                }
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                null
            }
        }

        /**
         * Writes the decrypted bytes of an encrypted image to a fresh .jpg under the app's
         * external files directory and returns it; any failure, including a wrong layout or bad
         * padding, is recorded and returns null.
         */
        fun decryptToTempImage(context: Context, file: File): File? {
            try {
                // Create temp file in the app's external files directory
                val tempDir = File(context.getExternalFilesDir(null), "SmartRuler")
                tempDir.mkdirs()
                // The name carries the current time in milliseconds, so calls made in different
                // milliseconds never overwrite each other.
                val tempFile = File(tempDir, "temp_${System.currentTimeMillis()}.jpg")

                // The file is the IV (16 bytes), the ciphertext and the key (32 bytes): only the
                // ciphertext goes through the cipher, so the copy is exactly the stored plaintext.
                tempFile.writeBytes(decryptStored(file))

                return tempFile
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                return null
            }
        }

        /** The plaintext of a file laid out as IV (16 bytes), AES-CBC ciphertext and key (32 bytes). */
        private fun decryptStored(file: File): ByteArray {
            val allBytes = file.readBytes()
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(allBytes.copyOfRange(allBytes.size - 32, allBytes.size), "AES"),
                IvParameterSpec(allBytes.copyOfRange(0, 16))
            )
            return cipher.doFinal(allBytes.copyOfRange(16, allBytes.size - 32))
        }

        /** Stores [plain] in [file] as the readers above expect: IV (16 bytes), AES-CBC ciphertext, key (32 bytes); a new key and IV each time. */
        fun writeEncrypted(file: File, plain: ByteArray) {
            val random = SecureRandom()
            val key = ByteArray(32).also(random::nextBytes)
            val iv = ByteArray(16).also(random::nextBytes)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            file.writeBytes(iv + cipher.doFinal(plain) + key)
        }

        /**
         * Same decryption as decryptToTempImage, with a .mp4 name so the result can go to a video
         * player or to the frame extractors above.
         */
        fun copyToTempVideo(context: Context, file: File): File? {
            try {
                // Create temp file in the app's external files directory
                val tempDir = File(context.getExternalFilesDir(null), "SmartRuler")
                tempDir.mkdirs()
                val tempFile = File(tempDir, "temp_${System.currentTimeMillis()}.mp4")

                // An encrypted video is laid out like an image: IV, ciphertext, key.
                tempFile.writeBytes(decryptStored(file))
                return tempFile
            } catch (e: Exception) {
                AnalyticsLogger.recordException(e)
                return null
            }
        }

        /**
         * Extract the user's country code from the SIM or, failing that, the network provider
         *
         * Ex: "iq"
         */
        fun getCountryCode(context: Context): String {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                // First try SIM card country
                val simCountry = tm.simCountryIso
                // The empty string and any value not exactly two characters long are passed over,
                // so the next source gets a chance.
                if (simCountry != null && simCountry.length == 2) {
                    return simCountry.lowercase()
                }

                // If no SIM country code, try network country
                if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // if it's not CDMA
                    val networkCountry = tm.networkCountryIso
                    if (networkCountry != null && networkCountry.length == 2) {
                        return networkCountry.lowercase()
                    }
                }
            } catch (e: Exception) {
                // A failure is recorded and then falls through to the default below, so this
                // method never throws.
                AnalyticsLogger.recordException(e)
            }
            return "us" // Default fallback
        }

        /**
         * Reports only whether CAMERA is granted right now; it never asks the user, so a false
         * result means the caller must request the permission.
         */
        fun hasCameraPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        }

    }
}
