/*
 * Base RecyclerView adapter holding an untyped item list. Each mutator changes the list first and
 * then sends a change notification. Binding passes each position and its item to the view holder.
 * Subclasses still have to create the view holders.
 */
package com.solmeno.id3.ui.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter : RecyclerView.Adapter<BaseBindingViewHolder>() {
    @JvmField
    var items: ArrayList<Any>? = ArrayList()

    fun add(any: Any) {
        items!!.add(any)
        notifyDataSetChanged()
    }

    fun addAll(objects: ArrayList<out Any>) {
        val oldSize = items!!.size
        val newSize = objects.size
        items!!.addAll(objects)
        // For example, 3 existing items plus 2 new ones give notifyItemRangeInserted(3, 2). An
        // empty list beforehand or an empty batch triggers a full refresh instead.
        if (oldSize > 0 && newSize > 0) {
            notifyItemRangeInserted(oldSize, newSize)
        } else {
            notifyDataSetChanged()
        }
    }

    fun clear() {
        items!!.clear()
        notifyDataSetChanged()
    }

    fun removeAt(position: Int) {
        items!!.removeAt(position)
        notifyDataSetChanged()
    }

    fun remove(any: Any) {
        items!!.remove(any)
        notifyDataSetChanged()
    }

    fun set(index: Int, any: Any) {
        // An index of -1, which indexOf returns for a missing item, is ignored.
        if (index != -1) {
            items!![index] = any
            notifyItemChanged(index)
        }
    }

    fun replaceAll(objects: ArrayList<out Any>) {
        items!!.clear()
        addAll(objects)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItems(): ArrayList<Any>? {
        return items
    }

    fun getItem(position: Int): Any? {
        return items?.get(position)
    }


    fun indexOf(o: Any): Int {
        return items!!.indexOf(o)
    }

    override fun onBindViewHolder(viewHolder: BaseBindingViewHolder, position: Int) {
        viewHolder.bind(position, getItem(position))
    }
}
