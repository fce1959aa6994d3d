/*
 * Swapping the arguments passed to compareValues reverses the natural order of time.
 */
package com.solmeno.id3.ui.module.getui

import unnamed.PushItem

// Orders pushes newest first.
class TimeComparator : Comparator<PushItem> {
    override fun compare(o1: PushItem, o2: PushItem): Int = compareValues(o2.time, o1.time)
}
