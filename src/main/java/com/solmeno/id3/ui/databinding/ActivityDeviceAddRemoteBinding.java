/*
 * Abstract binding base that holds the DeviceAddXmlModel and two views without binding
 * expressions, a progress image and a scroll view. It passes the local observable slot count on to
 * ViewDataBinding and leaves setModel to a subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.device.xmlmodel.DeviceAddXmlModel;

public abstract class ActivityDeviceAddRemoteBinding extends ViewDataBinding {
  public DeviceAddXmlModel model;

  public final ImageView moreProgress;

  public final NestedScrollView scrollView;

  public ActivityDeviceAddRemoteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView moreProgress, NestedScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.moreProgress = moreProgress;
    this.scrollView = scrollView;
  }

  public abstract void setModel(DeviceAddXmlModel model);
}
