package com.solmeno.id3.ui.module.device

/**
 * Adapts the activity's handleFinish to a plain () -> Unit callback.
 */
class RefreshCallback(private val activity: DeviceExistActivity) : () -> Unit {
    fun onRefresh() {
        activity.handleFinish()
    }

    override fun invoke() {
        onRefresh()
    }
}
