package com.solmeno.id3.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.databinding.ViewDataBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The three ways to show an attachment, found by id: a photo, a video, or a placeholder picture.
 */
public abstract class ActivityFeedbackMediaBinding extends ViewDataBinding {

    public final SubsamplingScaleImageView photoView;
    public final VideoView videoView;
    public final ImageView imageView;

    protected ActivityFeedbackMediaBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SubsamplingScaleImageView photoView, VideoView videoView, ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.photoView = photoView;
        this.videoView = videoView;
        this.imageView = imageView;
    }
}
