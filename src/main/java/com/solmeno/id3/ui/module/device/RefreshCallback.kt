package com.solmeno.id3.ui.module.device

/**
 * Adapts the activity's dismissLoadingAndFinish (close the loading dialog and the screen) to a plain
 * () -> Unit callback.
 */
class RefreshCallback(private val activity: DeviceExistActivity) : () -> Unit {
    fun onRefresh() {
        activity.dismissLoadingAndFinish()
    }

    override fun invoke() {
        onRefresh()
    }
}
