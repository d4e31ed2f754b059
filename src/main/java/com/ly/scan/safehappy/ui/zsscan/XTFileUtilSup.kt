package com.ly.scan.safehappy.ui.zsscan

import android.content.Context
import java.io.File

object XTFileUtilSup {

    /** The file the camera writes a single photo to when a caller asks for one. */
    @JvmStatic
    fun getSaveFile(context: Context): File = File(context.filesDir, "pic.jpg")
}
