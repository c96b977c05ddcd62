/*
 * Callback contract for a video stream: setup details, preparation, DVR offset updates and
 * completion of seeks.
 */
package com.rt.mobile.english.ui;

import android.net.Uri;

public interface StreamListener {
	void onInit(boolean isDvrEnabled, boolean isLive, boolean isSeekable, long contentDuration);
	void onPrepared(Uri source);
	void DVRSeekOffsetUpdate(int offsetSeconds);
	void onOsaSeekComplete(Uri source, int requestedSeekOffsetSeconds);
	void onDVRSeekComplete(Uri source);
}
