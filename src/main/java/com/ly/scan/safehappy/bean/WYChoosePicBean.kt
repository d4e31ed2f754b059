package com.ly.scan.safehappy.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One tile of the picture chooser: 3 is the camera tile, 1 a photo at url. */
class WYChoosePicBean(var url: String, override val itemType: Int) : MultiItemEntity
