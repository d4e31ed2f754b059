package com.ly.scan.safehappy.dialog

import android.app.Dialog
import android.content.Context

/** The home screen keeps a slot for this dialog; nothing opens it yet. */
class YDUseSpecialEffectDialog(context: Context) : Dialog(context)
