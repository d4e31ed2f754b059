/*
 * Exposes one package-level LoadMoreModule instance, created as a DefaultLoadMoreModule.
 */
package app.library.ui.recycler.adapter.loadmore

import app.library.ui.recycler.adapter.module.DefaultLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule

val loadMoreModule: LoadMoreModule = DefaultLoadMoreModule()
