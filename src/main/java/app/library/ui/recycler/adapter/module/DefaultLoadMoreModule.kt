package app.library.ui.recycler.adapter.module

import com.chad.library.adapter.base.module.LoadMoreModule

/** The library's load-more module with its default behaviour. */
class DefaultLoadMoreModule : LoadMoreModule
