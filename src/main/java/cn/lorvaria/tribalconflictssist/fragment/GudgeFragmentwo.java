/*
 * Builds the second menu page with three image tiles, each opening the news list with its own
 * typeid and title after a click animation. After inflating and, from Android 4.0 on,
 * flip-animating the view, initView wires the tiles to this fragment. It then queues the same h5
 * request as the first page. A non-empty data member in the reply only makes layout_12 visible,
 * and onPause and onResume report the page to both analytics libraries.
 */
package cn.lorvaria.tribalconflictssist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.NewsListPage;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.util.ButtonClickAnimationUtil;
import cn.lorvaria.tribalconflictssist.util.StringUtils;
import cn.lorvaria.tribalconflictssist.util.SwitchAnimationUtil;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GudgeFragmentwo extends Fragment implements View.OnClickListener {
	private View secondView;
	private ImageView layout_10, layout_11, layout_12;

	private String url, data;
	private RequestQueue queue;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initView, which adds the request to this queue.
		queue = MainApplication.queue;
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			 SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
			 animationUtil.startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);   
		}
		initView();
		return secondView;
	}

	private void setXYXTwo() {
		String urlString = "http://api.example/index.php?m=h5&a=view&id=39&umengchannel="+ StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		JsonObjectRequest jRequest = new JsonObjectRequest(urlString, null,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Nothing in this class hides the tile, so once shown it stays visible. A
					// missing data member, an empty one or a failed request leaves it as the
					// layout declares it.
					if(!"".equals(response.getString("data"))){
						layout_12.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
                    e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		queue.add(jRequest);
	}
	private void initView() {
		layout_10 = (ImageView) secondView.findViewById(R.id.iv_10);
		layout_11 = (ImageView) secondView.findViewById(R.id.iv_11);
		// This uses the layout_xsj id, looked up in second_menu rather than first_menu.
		layout_12 = (ImageView) secondView.findViewById(R.id.layout_xsj);
		layout_10.setOnClickListener(this);
		layout_11.setOnClickListener(this);
		layout_12.setOnClickListener(this);
		// The request is fired last because its reply changes layout_12, which must already be
		// looked up by then.
		setXYXTwo();
	}

	@Override
	public void onClick(View v) {
		// Each branch runs only after the click animation, comparing the returned view by identity
		// with the three tile fields.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) {
				if (v == layout_10) {
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					intent.putExtra("typeid", 6255);
					intent.putExtra("title", "掠夺攻略");
					startActivity(intent);
				} else if (v == layout_11) {
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					intent.putExtra("typeid", 33692);
					intent.putExtra("title", "冲杯攻略");
					startActivity(intent);
				} else if (v == layout_12) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v4");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					intent.putExtra("typeid", 37898);
					intent.putExtra("title", "流派打法");
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume.
		MobclickAgent.onPageEnd("GudgeFragmentwo");
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo");
		StatService.onResume(this);
	}
}
