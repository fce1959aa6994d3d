/*
 * Holds four public, nullable click listeners for the permissions list; each starts null and is
 * assigned directly by whoever builds the screen.
 */
package com.solmeno.id3.ui.module.user.xmlmodel

import android.view.View
import com.solmeno.id3.ui.base.BaseXmlModel

/**
 * The permissions list: one click per permission.
 */
class PermissionXmlModel : BaseXmlModel() {
    var integrationClick: View.OnClickListener? = null
    var locationClick: View.OnClickListener? = null
    var cameraClick: View.OnClickListener? = null
    var logClick: View.OnClickListener? = null
}
