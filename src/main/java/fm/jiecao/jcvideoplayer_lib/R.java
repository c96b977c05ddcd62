package fm.jiecao.jcvideoplayer_lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class string {
		public static final int app_name = 0x7f0a009f;
	}
	public static final class layout {
		public static final int activity_fullscreen = 0x7f04001d;
		public static final int video_control_view = 0x7f040067;
	}
	public static final class id {
		public static final int back = 0x7f11013f;
		public static final int bottom_control = 0x7f110138;
		public static final int bottom_progressbar = 0x7f110135;
		public static final int cover = 0x7f110136;
		public static final int current = 0x7f110139;
		public static final int fullscreen = 0x7f11013c;
		public static final int jcvideoplayer = 0x7f110091;
		public static final int loading = 0x7f110137;
		public static final int parentview = 0x7f110133;
		public static final int progress = 0x7f11013a;
		public static final int start = 0x7f110037;
		public static final int surfaceView = 0x7f110134;
		public static final int thumb = 0x7f11013d;
		public static final int title = 0x7f11005f;
		public static final int title_container = 0x7f11013e;
		public static final int total = 0x7f11013b;
	}
	public static final class drawable {
		public static final int biz_video_expand = 0x7f020052;
		public static final int click_video_pause_selector = 0x7f020066;
		public static final int click_video_play_selector = 0x7f020067;
		public static final int enlarge_video = 0x7f0200a2;
		public static final int ic_back_white = 0x7f0200cc;
		public static final int new_pause_video = 0x7f020144;
		public static final int new_pause_video_press = 0x7f020145;
		public static final int new_play_video = 0x7f020146;
		public static final int new_play_video_press = 0x7f020147;
		public static final int seek_progress = 0x7f02015b;
		public static final int seek_thumb = 0x7f02015c;
		public static final int seek_thumb_normal = 0x7f02015d;
		public static final int seek_thumb_press = 0x7f02015e;
		public static final int shrink_video = 0x7f020160;
		public static final int title_gradient_bg = 0x7f020167;
		public static final int video_loading = 0x7f02016d;
		public static final int video_loading_icon = 0x7f02016e;
		public static final int video_progress = 0x7f02016f;
	}
	public static final class dimen {
		public static final int activity_vertical_margin = 0x7f0c0086;
		public static final int media_controller_view_height = 0x7f0c00b2;
	}
	public static final class color {
		public static final int biz_audio_progress_bg = 0x7f10000d;
		public static final int biz_audio_progress_first = 0x7f10000e;
		public static final int biz_audio_progress_second = 0x7f10000f;
		public static final int black_a10_color = 0x7f100010;
		public static final int default_bg = 0x7f100034;
		public static final int white_fafaf8 = 0x7f10008b;
	}
}
