/*
 * Shows a three-column grid of image paths taken from the view model's fileList and opens
 * WYResultCameraActivity for a tapped item. initData asks YDCameraViewModelQueryFileList to run,
 * and it is run again on every resume and whenever the fragment is shown, so the grid is refreshed
 * each time it becomes visible. A tap runs YDCameraViewModelQueryFile with the position and then
 * observes fileBean, whose path is handed over as the "savePath" extra.
 */
package com.ly.scan.safehappy.ui.mine

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseVMFragment
import com.ly.scan.safehappy.ui.camera.WYResultCameraActivity
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.vm.YDCameraViewModel
import com.ly.scan.safehappy.vm.YDCameraViewModelQueryFile
import com.ly.scan.safehappy.vm.YDCameraViewModelQueryFileList
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * 文档: the saved pictures ("templates" list) in a grid; a tap opens the picture.
 */
class WYMineDocumentFragment : WYBaseVMFragment<YDCameraViewModel>() {

    private val documentAdapter = DocumentAdapter()

    override fun initVM(): YDCameraViewModel = getViewModel()

    override fun setLayoutResId(): Int {
        return R.layout.yd_fragment_mine_document_sup
    }

    override fun startObserve() {
        mViewModel.fileList.observe(viewLifecycleOwner) { list ->
            documentAdapter.setList(list ?: emptyList())
            // A null list and an empty list both show the empty label; the adapter gets an empty
            // list in place of null.
            requireView().findViewById<TextView>(R.id.tv_document_empty).visibility =
                if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        observeFileBean()
    }

    /** fileBean is a new LiveData after every query, so it is observed again each time. */
    private fun observeFileBean() {
        // Null or empty paths are ignored, so only a real path starts the result screen.
        mViewModel.fileBean.observe(viewLifecycleOwner) { path ->
            if (!path.isNullOrEmpty()) {
                val intent = Intent(requireContext(), WYResultCameraActivity::class.java)
                intent.putExtra("savePath", path)
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        YDStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_document_top))
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_document)
        // Three spans per row, so items fill the grid three across.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.adapter = documentAdapter
        // position indexes the adapter's current list, which is the last list delivered by
        // fileList.
        documentAdapter.setOnItemClickListener { _, _, position ->
            YDCameraViewModelQueryFile(mViewModel, position).invokeSuspend()
            // Runs after the query call so the observer is attached to whatever fileBean the query
            // left in the view model.
            observeFileBean()
        }
    }

    override fun initData() {
        YDCameraViewModelQueryFileList(mViewModel).invokeSuspend()
    }

    override fun onResume() {
        super.onResume()
        // Skipped while no view exists, because the list observer and the empty label need one.
        if (view != null) {
            initData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show and hide transactions do not call onResume, so returning to this fragment that way
        // reloads here instead.
        if (!hidden && view != null) {
            initData()
        }
    }

    /**
     * Each item is a file path: the label shows its last segment, e.g. /x/IMG_1.jpg gives
     * IMG_1.jpg, and Glide loads the picture from the same path.
     */
    private class DocumentAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.yd_item_document_sup) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_document_name, File(item).name)
            Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.iv_document_picture))
        }
    }
}
