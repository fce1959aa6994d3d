package com.solmeno.id3.ui.app

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import unnamed.SdkFacade

/**
 * The app's start: sets up logging, then the SDK.
 */
class SmartHomeApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Logger.addLogAdapter(AndroidLogAdapter())
        SdkFacade.getInstance().init(this)
    }
}
