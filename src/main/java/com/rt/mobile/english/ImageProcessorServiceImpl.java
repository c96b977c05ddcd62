/*
 * Fulfils ImageProcessorService with a method that always returns null, so any caller must accept
 * a null listener.
 */
package com.rt.mobile.english;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rt.mobile.english.service.ImageProcessorService;

import javax.annotation.Nullable;

public class ImageProcessorServiceImpl implements ImageProcessorService {
    @Override
    @Nullable
    public SimpleImageLoadingListener createSimpleImageLoadingListener() {
        // this flavor provides no image loading listener
        return null;
    }
}
