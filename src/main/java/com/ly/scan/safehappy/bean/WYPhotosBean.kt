package com.ly.scan.safehappy.bean

import java.io.Serializable

/**
 * The photos taken by the camera, handed to the preview screen under "photos".
 */
class WYPhotosBean(var paths: MutableList<String>?) : Serializable
