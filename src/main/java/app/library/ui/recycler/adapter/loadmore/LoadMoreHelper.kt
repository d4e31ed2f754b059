package app.library.ui.recycler.adapter.loadmore

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class LoadMoreHelper(private val baseQuickAdapter: BaseQuickAdapter<*, *>) {

    var isLoadMoreEnabled = false

    var preLoadNumber = 1

    var loadMoreListener: OnLoadMoreListener? = null

    var isLoading = false

    // Requests more data when loading more is enabled, nothing is loading yet
    // and the given position is within preLoadNumber of the list end.
    fun preLoad(position: Int) {
        // Skipping while isLoading keeps repeated scrolls from firing onLoadMore again before the
        // current request finishes.
        if (!isLoadMoreEnabled || isLoading) {
            return
        }
        // With preLoadNumber 1 only the last two positions trigger loading.
        if (position >= baseQuickAdapter.itemCount - 1 - preLoadNumber) {
            loadMoreListener?.onLoadMore()
        }
    }
}
