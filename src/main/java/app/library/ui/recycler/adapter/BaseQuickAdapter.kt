package app.library.ui.recycler.adapter

/** The adapter base of the served BaseRecyclerViewAdapterHelper, under this app's name. */
typealias BaseQuickAdapter<T, VH> = com.chad.library.adapter.base.BaseQuickAdapter<T, VH>
