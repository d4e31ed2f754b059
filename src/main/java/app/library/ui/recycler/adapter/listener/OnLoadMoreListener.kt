package app.library.ui.recycler.adapter.listener

typealias OnLoadMoreListener = com.chad.library.adapter.base.listener.OnLoadMoreListener
