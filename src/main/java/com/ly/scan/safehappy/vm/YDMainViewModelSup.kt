package com.ly.scan.safehappy.vm

import androidx.lifecycle.ViewModel

/** The home screen's view model; the home tiles need no data of their own. */
class YDMainViewModelSup : ViewModel()
