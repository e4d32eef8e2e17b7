/*
 * Lets PdfDocument run under tests: startPage hands out a Page that draws on a bitmap of the
 * page's size, finishPage records its PageInfo, and writeTo writes those records in finish order.
 */
package com.mineto.belrilia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.OutputStream

/**
 * Robolectric has no PDF engine: pages are drawn on plain bitmaps and the document is written as a
 * bare PDF file naming its pages, so the export around it runs as on a device.
 */
@Implements(PdfDocument::class)
class PdfDocumentShadow {
    private val pages = ArrayList<PdfDocument.PageInfo>()

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val canvas = Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888))
        // Page has no public constructor, so the two-argument one whose first parameter accepts a
        // Canvas is found by reflection and made accessible.
        val make = PdfDocument.Page::class.java.declaredConstructors.first { it.parameterTypes.size == 2 && it.parameterTypes[0].isAssignableFrom(Canvas::class.java) }
        make.isAccessible = true
        return make.newInstance(canvas, info) as PdfDocument.Page
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        pages.add(page.info)
    }

    @Implementation
    fun writeTo(out: OutputStream) {
        // E.g. two finished 595x842 pages give the header, "% page 1 595x842", "% page 2 595x842",
        // then %%EOF; pages is never emptied, so a later writeTo repeats them.
        out.write(("%PDF-1.4\n" + pages.joinToString("") { "% page ${it.pageNumber} ${it.pageWidth}x${it.pageHeight}\n" } + "%%EOF\n").toByteArray())
    }

    @Implementation
    fun close() {}
}
