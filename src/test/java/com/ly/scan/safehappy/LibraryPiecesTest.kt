/*
 * Unit checks on three pieces: the preload rule of the load-more helper, the switch map from JSON
 * token types to case numbers, and the click guard that drops repeat clicks within a time window.
 */
package com.ly.scan.safehappy

import android.view.View
import org.robolectric.RuntimeEnvironment
import app.json.parser.Tokens.TokenType
import app.json.parser.TokenTypeSwitchMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import app.library.ui.recycler.adapter.loadmore.LoadMoreHelper
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.scan.safehappy.util.YDRxUtils
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    @Test
    fun loadMoreRequestsOnlyWhenEnabledIdleAndNearTheEnd() {
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            override fun convert(holder: BaseViewHolder, item: String) {}
        }
        var calls = 0
        val helper = LoadMoreHelper(adapter)
        helper.loadMoreListener = OnLoadMoreListener { calls++ }
        // Load more is off by default, so nothing is requested.
        helper.preLoad(0)
        assertEquals(0, calls)
        helper.isLoadMoreEnabled = true
        // While a load is running, preload asks for nothing.
        helper.isLoading = true
        helper.preLoad(0)
        assertEquals(0, calls)
        helper.isLoading = false
        adapter.setList(listOf("a", "b", "c", "d"))
        // With four items, position 1 does not trigger a request and position 2 triggers exactly
        // one, so the trigger point lies near the end of the list.
        helper.preLoad(1)
        assertEquals(0, calls)
        helper.preLoad(2)
        assertEquals(1, calls)
    }

    @Test
    fun switchMapNumbersEveryTokenType() {
        // Each token type's ordinal must map to the case numbers 1 to 7 in declaration order,
        // which also pins the enum at exactly seven values.
        val cases = TokenType.values().map { TokenTypeSwitchMap.switchMapTokenType[it.ordinal] }
        assertArrayEquals(intArrayOf(1, 2, 3, 4, 5, 6, 7), cases.toIntArray())
    }

    @Test
    fun doubleClickIgnoresASecondClickWithinTheWindow() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        YDRxUtils.doubleClick(view, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                clicks++
            }
        })
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // Advancing the clock by exactly WINDOW_MS is enough for the next click to count.
        ShadowSystemClock.advanceBy(Duration.ofMillis(YDRxUtils.WINDOW_MS))
        view.performClick()
        assertEquals(2, clicks)
    }
}
