package cn.lorvaria.tribalconflictssist.util;

import android.widget.ImageView;

import cn.lorvaria.tribalconflictssist.MainApplication;

/**
 * Loads user pictures into image views through the app's image cache.
 */
public class ImageGetForHttp {

	public static void showUserFace(ImageView imageView, String url) {
		MainApplication.IMAGE_CACHE.get(url, imageView);
	}

	public static void showCommentImage(ImageView imageView, String url) {
		MainApplication.IMAGE_CACHE.get(url, imageView);
	}
}
