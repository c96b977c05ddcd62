/*
 * Supplies an image-loading listener for the image loader. Implementations may return null, as the
 * annotation allows.
 */
package com.rt.mobile.english.service;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import javax.annotation.Nullable;

public interface ImageProcessorService {

    /**
     * Crate SimpleImageLoadingListener
     * @return SimpleImageLoadingListener
     */
    @Nullable
    SimpleImageLoadingListener createSimpleImageLoadingListener();

}
