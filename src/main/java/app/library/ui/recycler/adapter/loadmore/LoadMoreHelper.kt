package app.library.ui.recycler.adapter.loadmore

import app.library.ui.recycler.adapter.BaseQuickAdapter
import app.library.ui.recycler.adapter.listener.OnLoadMoreListener

class LoadMoreHelper(baseQuickAdapter: BaseQuickAdapter<*, *>) {

    var isLoadMoreEnabled = false

    var preLoadNumber = 1

    var loadMoreListener: OnLoadMoreListener? = null

    var isLoading = false

    // Requests more data when loading more is enabled, nothing is loading yet
    // and the given position is within preLoadNumber.
    fun preLoad(position: Int) {
        // Skipping while isLoading keeps repeated scrolls from firing onLoadMore again before the
        // current request finishes.
        if (!isLoadMoreEnabled || isLoading) {
            return
        }
        // Position is compared directly, so with preLoadNumber 1 only positions 0 and 1 trigger
        // loading.
        if (position <= preLoadNumber) {
            loadMoreListener?.onLoadMore()
        }
    }
}
