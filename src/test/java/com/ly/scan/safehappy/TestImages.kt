/*
 * Builds PNG bytes in memory from a solid colour fill, optionally with black bold 48-point text
 * starting 20 px in, with its baseline 16 px below mid-height (y = 116 for height 200). Helpers
 * Base64-encode bytes or write them to a file in a given directory. Everything is drawn with
 * java.awt, so no Android drawing is involved.
 */
package com.ly.scan.safehappy

import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO

/** Test pictures drawn with the JVM's own imaging, so no Android drawing is needed. */
object TestImages {

    fun png(width: Int, height: Int, color: Color, text: String? = null): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = color
        g.fillRect(0, 0, width, height)
        if (text != null) {
            g.color = Color.BLACK
            g.font = Font(Font.SANS_SERIF, Font.BOLD, 48)
            g.drawString(text, 20, height / 2 + 16)
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    fun base64(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    fun file(dir: File, name: String, bytes: ByteArray): File = File(dir, name).also { it.writeBytes(bytes) }
}
