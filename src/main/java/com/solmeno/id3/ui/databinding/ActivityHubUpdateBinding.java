/*
 * Declares the hub-update binding with typed update button, icon and status text views, passed in
 * by a subclass's constructor, plus a public model field and an abstract setModel left to that
 * subclass.
 */
package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.solmeno.id3.ui.module.hub.xmlmodel.HubUpdateXmlModel;
import com.solmeno.id3.ui.view.UITextView;

public abstract class ActivityHubUpdateBinding extends ViewDataBinding {

    public final Button updateButton;
    public final ImageView iconView;
    public final UITextView statusText;

    /**
     * Nothing in this class writes it; setModel is left to a subclass.
     */
    public HubUpdateXmlModel model;


    public ActivityHubUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount, Button updateButton, ImageView iconView, UITextView statusText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.updateButton = updateButton;
        this.iconView = iconView;
        this.statusText = statusText;
    }

    public abstract void setModel(HubUpdateXmlModel model);

}
