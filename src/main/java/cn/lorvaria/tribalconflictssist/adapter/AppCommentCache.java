/*
 * Holds one comment row's root view and looks up its child views lazily: each getter runs
 * findViewById on its first call only and returns the stored reference after that.
 * AppCommentAdapter keeps one instance in each row's tag, so a recycled row skips these lookups
 * when it is bound again. The root view is fixed at construction, so an instance belongs to the
 * row it was built with.
 */
package cn.lorvaria.tribalconflictssist.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.R;

/**
 * 用于对游戏详情的玩家评论ListView进行缓存
 */
public class AppCommentCache {
	/**
	 * Row root that every lookup searches; set once in the constructor.
	 */
	private final View baseView;
	private ImageView starImgView;
	private ImageView userIcon;
	
	/**
	 * 取本地的用户头像
	 * @return
	 */
	public ImageView getUserIcon() {
        // A null field means the view has not been looked up yet; if the id is absent from the
        // layout, findViewById returns null and the lookup repeats on each call.
        if (userIcon == null)    {
        	userIcon = ((ImageView) (baseView.findViewById(R.id.iv_user_icon)));
        }
        return userIcon;
    }


	private TextView fromTextView;

	public TextView getFromtxt() {
		if (fromTextView == null){
			fromTextView = (TextView) baseView
					.findViewById(R.id.form);
		}
		return fromTextView;
	}

	private Button dingBtn;
	private TextView dingNum;

	public Button getDingBtn() {
		if (dingBtn == null){
			dingBtn = (Button) baseView
					.findViewById(R.id.ding);
		}
		return dingBtn;
	}

	public TextView getDingNum() {
		if (dingNum == null){
			dingNum = (TextView) baseView
					.findViewById(R.id.ding_count);
		}
		return dingNum;
	}
	
	private TextView nameTextView;
	private TextView timeTextView;
	private TextView commentTextView;

	public AppCommentCache(View paramView) {
		baseView = paramView;
	}
	
	/**
	 * 获取评论图标
	 * 
	 * @return
	 */
	public ImageView getStarImgView() {
		if (starImgView == null) {
			starImgView = (ImageView) baseView.findViewById(R.id.app_detail_comment_img);
		}
		return starImgView;
	}	
	
	/**
	 * 获取评论昵称
	 * 
	 * @return
	 */
	public TextView getNameTextView() {
		if (nameTextView == null) {
			nameTextView = (TextView) baseView
					.findViewById(R.id.app_detail_comment_popname);
		}
		return nameTextView;
	}
	/**
	 * 获取评论内容
	 * 
	 * @return
	 */
	public TextView getCommentTextView() {
		if (commentTextView == null) {
			commentTextView = (TextView) baseView
					.findViewById(R.id.app_detail_comment_neirong);
		}
		return commentTextView;
	}
	/**
	 * 获取评论时间
	 * 
	 * @return 
	 */
	public TextView getTimeTextView() {
		if (timeTextView == null) {
			timeTextView = (TextView) baseView
					.findViewById(R.id.app_detail_comment_time);
		}
		return timeTextView;
	}
	
}
