package cn.lorvaria.tribalconflictssist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.R;

/**
 * ListView with a pull-down header that asks for a refresh and a "加载更多" footer button that asks
 * for the next page. The header is a header view while the drop-down style is on (the default);
 * the footer is a footer view while the bottom style is on.
 */
public class DropDownListView extends ListView {
	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_PULL = 1;
	private static final int HEADER_RELEASE = 2;
	private static final int HEADER_REFRESHING = 3;

	private LinearLayout headerLayout;
	private TextView headerText;
	private TextView headerSecondText;
	private ProgressBar headerProgress;
	private int headerHeight;
	private int headerPaddingTop;
	private int headerStatus = HEADER_NORMAL;
	private float downY = -1;
	private boolean isDropDownStyle = true;
	private OnDropDownListener onDropDownListener;

	private LinearLayout footerLayout;
	private Button footerButton;
	private ProgressBar footerProgress;
	private boolean isOnBottomStyle = false;
	private boolean hasMore = true;
	private View.OnClickListener onBottomListener;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerLayout = (LinearLayout) inflater.inflate(R.layout.drop_down_list_header, this, false);
		headerText = (TextView) headerLayout.findViewById(R.id.drop_down_list_header_text);
		headerSecondText = (TextView) headerLayout.findViewById(R.id.drop_down_list_header_second_text);
		headerProgress = (ProgressBar) headerLayout.findViewById(R.id.drop_down_list_header_progress);
		headerPaddingTop = headerLayout.getPaddingTop();
		headerLayout.measure(0, 0);
		headerHeight = headerLayout.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		addHeaderView(headerLayout, null, false);

		footerLayout = (LinearLayout) inflater.inflate(R.layout.drop_down_list_footer, this, false);
		footerButton = (Button) footerLayout.findViewById(R.id.drop_down_list_footer_button);
		footerProgress = (ProgressBar) footerLayout.findViewById(R.id.drop_down_list_footer_progress);
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBottomListener != null) {
					footerButton.setText("加载中...");
					footerButton.setEnabled(false);
					footerProgress.setVisibility(View.VISIBLE);
					onBottomListener.onClick(v);
				}
			}
		});
	}

	public interface OnDropDownListener {
		void onDropDown();
	}

	public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
		this.onDropDownListener = onDropDownListener;
	}

	public void setOnBottomListener(View.OnClickListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	/**
	 * Adds or removes the pull-down header.
	 */
	public void setDropDownStyle(boolean isDropDownStyle) {
		if (this.isDropDownStyle == isDropDownStyle) {
			return;
		}
		this.isDropDownStyle = isDropDownStyle;
		if (isDropDownStyle) {
			addHeaderView(headerLayout, null, false);
		} else {
			removeHeaderView(headerLayout);
		}
	}

	/**
	 * Adds or removes the footer button. Turning it on also sets it back to "加载更多" with more
	 * pages expected, until setHasMore(false) says otherwise.
	 */
	public void setOnBottomStyle(boolean isOnBottomStyle) {
		if (isOnBottomStyle) {
			hasMore = true;
			footerProgress.setVisibility(View.GONE);
			footerButton.setText("加载更多");
			footerButton.setEnabled(true);
			if (!this.isOnBottomStyle) {
				addFooterView(footerLayout, null, false);
			}
		} else if (this.isOnBottomStyle) {
			removeFooterView(footerLayout);
		}
		this.isOnBottomStyle = isOnBottomStyle;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * The refresh is over: the header is hidden again, with secondText shown under its title.
	 */
	public void onDropDownComplete(String secondText) {
		headerSecondText.setText(secondText);
		headerSecondText.setVisibility(View.VISIBLE);
		resetHeader();
	}

	/**
	 * The page load is over: the footer shows "加载更多" again, or "没有更多了" (disabled) when no
	 * more pages exist. A refresh still running is over as well, since its load has ended.
	 */
	public void onBottomComplete() {
		if (headerStatus == HEADER_REFRESHING) {
			resetHeader();
		}
		footerProgress.setVisibility(View.GONE);
		if (hasMore) {
			footerButton.setText("加载更多");
			footerButton.setEnabled(true);
		} else {
			footerButton.setText("没有更多了");
			footerButton.setEnabled(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isDropDownStyle && headerStatus != HEADER_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = ev.getY();
				}
				if (downY >= 0) {
					pullHeader((int) ((ev.getY() - downY) / 2));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (headerStatus == HEADER_RELEASE) {
					startDropDown();
				} else if (headerStatus == HEADER_PULL) {
					resetHeader();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void pullHeader(int distance) {
		if (distance <= 0) {
			if (headerStatus != HEADER_NORMAL) {
				resetHeader();
			}
			return;
		}
		setHeaderPadding(distance - headerHeight);
		if (distance >= headerHeight) {
			headerStatus = HEADER_RELEASE;
			headerText.setText("松开刷新");
		} else {
			headerStatus = HEADER_PULL;
			headerText.setText("下拉刷新");
		}
	}

	private void startDropDown() {
		headerStatus = HEADER_REFRESHING;
		setHeaderPadding(0);
		headerText.setText("正在刷新...");
		headerProgress.setVisibility(View.VISIBLE);
		if (onDropDownListener != null) {
			onDropDownListener.onDropDown();
		}
	}

	private void resetHeader() {
		headerStatus = HEADER_NORMAL;
		setHeaderPadding(-headerHeight);
		headerText.setText("下拉刷新");
		headerProgress.setVisibility(View.GONE);
	}

	/**
	 * offset 0 shows the whole header, -headerHeight hides it.
	 */
	private void setHeaderPadding(int offset) {
		headerLayout.setPadding(headerLayout.getPaddingLeft(), headerPaddingTop + offset,
				headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
	}
}
