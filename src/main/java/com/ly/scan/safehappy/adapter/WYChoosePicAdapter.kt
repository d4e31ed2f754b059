package com.ly.scan.safehappy.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.bean.WYChoosePicBean

/**
 * Grid of the picture chooser: the camera tile (type 3) and the photos (type 1), one of which
 * may carry the selection marker.
 */
class WYChoosePicAdapter(context: Context, data: MutableList<WYChoosePicBean>, val type: Int) :
    BaseMultiItemQuickAdapter<WYChoosePicBean, BaseViewHolder>(data) {

    /**
     * Glide loads are tied to this context.
     */
    private val mContext = context

    /** <position, selected> */
    private val choosePicture: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * These numbers must match WYChoosePicBean.itemType: 3 is the camera tile and 1 is a photo.
     */
    init {
        addItemType(3, R.layout.item_choose_camera_wm)
        addItemType(1, R.layout.item_choose_pic_wm)
        // Clicks on these two views reach the child-click listener set below.
        addChildClickViewIds(R.id.iv_choose_camera, R.id.iv_choose_pic)
    }

    /**
     * Type 3 needs no binding here.
     */
    override fun convert(holder: BaseViewHolder, item: WYChoosePicBean) {
        if (item.itemType == 1) {
            Glide.with(mContext).load(item.url).into(holder.getView<ImageView>(R.id.iv_choose_pic))
            // The marker shows only when the map holds true for this position; a missing entry
            // counts as unselected.
            holder.setGone(R.id.iv_choose_select, choosePicture[getItemPosition(item)] != true)
        }
    }

    /**
     * This only stores the flag; the item must be rebound before its marker changes. Keys are
     * positions, so inserting or removing items shifts which photo a stored flag belongs to.
     */
    fun setChooseOnePicture(position: Int, selected: Boolean) {
        choosePicture[position] = selected
    }

    fun deleteAllChoosePicture() {
        // Every marker disappears the next time each item is bound.
        choosePicture.clear()
    }

    /**
     * The chooser's listener takes the adapter as BaseQuickAdapter<Any, BaseViewHolder>, which
     * the library's OnItemChildClickListener (BaseQuickAdapter<*, *>) does not accept.
     */
    @Suppress("UNCHECKED_CAST")
    fun setOnItemChildClickListener(listener: (BaseQuickAdapter<Any, BaseViewHolder>, View, Int) -> Unit) {
        // Wraps the lambda in the library's listener and casts the adapter to the type the caller
        // expects.
        setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            listener(adapter as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
        })
    }
}
