/*
 * Captures the DocAnalysisBean type for Gson through a TypeToken subclass.
 */
package com.ly.scan.safehappy.ui.camera

import com.google.gson.reflect.TypeToken
import com.ly.scan.safehappy.bean.DocAnalysisBean

class DocAnalysisBeanType : TypeToken<DocAnalysisBean>() {
}
