package com.ly.scan.safehappy

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ly.scan.safehappy.ui.WYMainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric, its host here: launches WYMainActivity with the stand-in
 * server, prints the texts on screen and writes target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun launch() {
        StandInHost.start()
        val activity = Robolectric.buildActivity(WYMainActivity::class.java).setup().get()
        // Runs posted layout and loading work, so the printed texts and the drawing show the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("== " + activity.javaClass.simpleName + " ==")
        printTexts(root)
        // coerceAtLeast(1) keeps createBitmap from failing when the decor view has not been laid
        // out and has zero size.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + file.absolutePath)
    }

    private fun printTexts(view: View) {
        // An invisible or gone view hides its whole subtree from the output.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
