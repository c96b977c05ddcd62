/*
 * Stand-in for JCVideoPlayer's full-screen player (the library is not served): toActivity opens the
 * app's own full-screen player, ExoPlayerActivity, with the same url and title.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;

import com.rt.mobile.english.ui.ExoPlayerActivity;

public class JCFullScreenActivity {

    public static void toActivity(Context context, String url, String title) {
        ExoPlayerActivity.Companion.run(context, url, title);
    }
}
