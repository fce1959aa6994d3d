/*
 * Keeps the row data as a plain list and binds each position by handing its item to the
 * SwipeViewHolder. A null items list counts as empty, so the count is 0.
 */
package com.solmeno.id3.ui.base

import com.libra.superrecyclerview.swipe.BaseSwipeAdapter

abstract class SwipeAdapter : BaseSwipeAdapter<SwipeViewHolder>() {
    var items: ArrayList<Any>? = arrayListOf()

    private fun getItem(position: Int): Any? {
        return items?.get(position)
    }

    override fun onBindViewHolder(viewHolder: SwipeViewHolder, position: Int) {
        viewHolder.bindModel(position, getItem(position))
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Ids equal positions, so an item's id changes when rows are inserted or removed before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
