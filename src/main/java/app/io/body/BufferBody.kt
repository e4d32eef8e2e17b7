/*
 * Presents a segmented byte Buffer as a Body whose reads, skips and writes consume bytes from the
 * front of that buffer. End of data from the buffer is rethrown as IndexOutOfBoundsException, and
 * writing from a ByteBuffer is not supported.
 */
package app.io.body

import bytes.Buffer
import bytes.SegmentPool
import bytes.Util
import stream.Body
import java.io.EOFException
import java.io.OutputStream
import java.nio.ByteBuffer

class BufferBody(val buffer: Buffer) : Body() {

    override fun close() {
        this.buffer.clear()
    }

    override fun take(amount: Int): Body {
        val newBuffer = Buffer()
        newBuffer.copyFrom(amount, this.buffer)
        return BufferBody(newBuffer)
    }

    override fun writeTo(stream: OutputStream, offset: Int) {
        // The requested count is checked against the buffer size before any segment is touched.
        Util.checkOffsetAndCount(this.buffer.size, 0, offset.toLong())
        var s = this.buffer.head
        var byteCount = offset.toLong()
        // Writes the first offset bytes segment by segment. A 10000-byte request over an 8192-byte
        // head segment writes 8192, recycles that segment, then writes 1808 from the next.
        while (byteCount > 0L) {
            s = s!!
            val toCopy = Math.min(byteCount, (s.limit - s.pos).toLong()).toInt()
            stream.write(s.data, s.pos, toCopy)
            s.pos += toCopy
            this.buffer.size -= toCopy.toLong()
            byteCount -= toCopy.toLong()
            if (s.pos == s.limit) {
                val next = s.pop()
                this.buffer.head = next
                SegmentPool.recycle(s)
                s = next
            }
        }
    }

    override fun write(buffer: ByteBuffer) = throw UnsupportedOperationException()

    override fun readFully(bytes: ByteArray, offset: Int, byteCount: Int) {
        var i = offset
        var b = byteCount
        while (b > 0) {
            val count = this.buffer.read(bytes, i, b)
            // -1 means the buffer ran dry before byteCount bytes arrived.
            if (count == -1) {
                throw IndexOutOfBoundsException("EOF trying to read $b bytes")
            }
            b -= count
            i += count
        }
    }

    override fun readByte(): Int {
        try {
            // Masking gives 0..255, so the byte -1 is returned as 255.
            return this.buffer.readByte().toInt() and 0xff
        } catch (e: EOFException) {
            throw IndexOutOfBoundsException(e.message)
        }
    }

    override fun size(): Int {
        // Truncates the Long size to Int.
        return this.buffer.size.toInt()
    }

    override fun skip(amount: Int) {
        try {
            this.buffer.skip(amount.toLong())
        } catch (e: EOFException) {
            throw IndexOutOfBoundsException(e.message)
        }
    }
}
