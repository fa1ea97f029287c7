/*
 * Builds the first menu page, a grid of image tiles that each open their own screen after a click
 * animation. onCreateView inflates the view and flip-animates it from Android 4.0 on. intview then
 * wires every tile to this fragment's onClick and queues a request to the h5 endpoint. The reply,
 * kept in data and url, decides whether the layoutxsj tile opens a web page or the guide list. If
 * the application already holds an ad, setLorvariaOne repaints the zxxw tile and rewires it to
 * start a download service, and onPause and onResume report the page to both analytics libraries.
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

import cn.lorvaria.tribalconflictssist.BingZhongPage;
import cn.lorvaria.tribalconflictssist.COCCalculatorActivity;
import cn.lorvaria.tribalconflictssist.DatabasePage;
import cn.lorvaria.tribalconflictssist.GuideActivity;
import cn.lorvaria.tribalconflictssist.JCSPACtivity;
import cn.lorvaria.tribalconflictssist.MainApplication;
import cn.lorvaria.tribalconflictssist.NewsListPage;
import cn.lorvaria.tribalconflictssist.R;
import cn.lorvaria.tribalconflictssist.XsjActivity;
import cn.lorvaria.tribalconflictssist.ZhaomuActivity;
import cn.lorvaria.tribalconflictssist.ZxtjActivity;
import cn.lorvaria.tribalconflictssist.data.AdverData;
import cn.lorvaria.tribalconflictssist.util.ButtonClickAnimationUtil;
import cn.lorvaria.tribalconflictssist.util.DownloadServices;
import cn.lorvaria.tribalconflictssist.util.StringUtils;
import cn.lorvaria.tribalconflictssist.util.SwitchAnimationUtil;
import cn.lorvaria.tribalconflictssist.volly.RequestQueue;
import cn.lorvaria.tribalconflictssist.volly.Response;
import cn.lorvaria.tribalconflictssist.volly.VolleyError;
import cn.lorvaria.tribalconflictssist.volly.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.lorvaria.cordova.CordovaActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class GudegFragmentone extends Fragment implements View.OnClickListener{
    /**
     * Each is looked up once in intview. onClick tells the tiles apart by object identity, so
     * these fields must be the same views that carry the listener.
     */
    private ImageView layoutzxxw,layoutjdjs,layoutjyjq,layoutlthd,layoutkztj,layoutttgl,layoutzhsp,layoutdzsp,layoutxsj;
    private View fristView;
    /**
     * Raw text of the reply's data member. It is null until a reply arrives and is reset to null
     * when the reply cannot be read. Both cases send the layoutxsj tile to the guide list.
     */
    private String data;
    private String url;
    private RequestQueue queue;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before intview, because intview calls setXYX, which adds its request to this
		// queue.
		queue = MainApplication.queue;
		fristView = View.inflate(getActivity(), R.layout.first_menu, null);

		//在4.0及以上系统中增加3D动画效果
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			 SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
			 animationUtil.startAnimation(fristView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);   
		}
		// intview must run before setLorvariaOne. Both attach a click listener to R.id.layout_zxxw,
		// and the later listener replaces the earlier one. When an ad is loaded, that tile
		// therefore starts a download instead of opening the news list.
		intview();
		setLorvariaOne();
		return fristView;
	}
	private void setXYX() {
		String urlString = "http://api.example/index.php?m=h5&a=view&id=39&umengchannel="+ StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL");
		// The request runs asynchronously. Its listener fires after onCreateView has returned and
		// writes only data, url and the layoutxsj image.
		JsonObjectRequest jRequest = new JsonObjectRequest(urlString, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// getString throws JSONException when the reply has no data member, which
					// lands in the catch and resets data to null.
					data = response.getString("data");
					// An empty data string leaves data as "" and url unset, and onClick treats
					// that the same as no reply.
					if (!data.equals("")) {
						JSONObject jsonObject = response.getJSONObject("data");
						// This url is what the web page opens later. The image is swapped only once
						// the object lookup succeeds.
						url = jsonObject.getString("url");
						layoutxsj.setImageResource(R.drawable.img_blct_xyx);
					}
				} catch (JSONException e) {
					// A data value that is no object with a url leaves the guide in place.
					data = null;
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			
			// A failed request is ignored, so data stays null and the tile keeps opening the guide
			// list.
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
		queue.add(jRequest);
	}
	
	/**
	 * The request is fired last because its reply writes into layoutxsj, which must already be
	 * looked up by then.
	 */
	private void intview() {
		layoutzxxw = (ImageView) fristView.findViewById(R.id.layout_zxxw);
		layoutjdjs = (ImageView) fristView.findViewById(R.id.layout_jdjs);
		layoutjyjq = (ImageView) fristView.findViewById(R.id.layout_jyjq);
		layoutlthd = (ImageView) fristView.findViewById(R.id.layout_lthd);
		layoutkztj = (ImageView) fristView.findViewById(R.id.layout_kztj);
		layoutttgl = (ImageView) fristView.findViewById(R.id.layout_ttgl);
		layoutzhsp = (ImageView) fristView.findViewById(R.id.layout_zhsp);
		layoutdzsp = (ImageView) fristView.findViewById(R.id.layout_dzsp);
		layoutxsj = (ImageView) fristView.findViewById(R.id.layout_xsj);
		
		layoutzxxw.setOnClickListener(this);
		layoutjdjs.setOnClickListener(this);
		layoutjyjq.setOnClickListener(this);
		layoutlthd.setOnClickListener(this);
		layoutxsj.setOnClickListener(this);
		layoutttgl.setOnClickListener(this);
		layoutdzsp.setOnClickListener(this);
		layoutkztj.setOnClickListener(this);
		layoutzhsp.setOnClickListener(this);
		setXYX();
	}
	/**
	 * This does nothing when the application holds no ad, so the zxxw tile keeps the listener from
	 * intview. Inside this method the local data is the ad and hides the string field of the same
	 * name.
	 */
	private void setLorvariaOne() {
		if (MainApplication.lorvariaAdone != null) {
			final AdverData data = MainApplication.lorvariaAdone;
			ImageView iv = (ImageView) fristView.findViewById(R.id.layout_zxxw);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			MainApplication.IMAGE_CACHE.get(data.getLitpic(), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),DownloadServices.class);
					// The whole AdverData object travels as an intent extra, so it must be
					// serializable or parcelable.
					intent.putExtra("addata", data);
					getActivity().startService(intent);
				}
			});
		}		
	}

	@Override
	public void onClick(View v) {
		// The inner v is the view handed back by the animation helper, and it is compared by
		// identity with the tile fields.
		ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
			@Override
			public void onClick(View v) {
				if (v == layoutzxxw) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v1");
					Intent intent = new Intent(getActivity(), NewsListPage.class);
					intent.putExtra("typeid", 4616);
					intent.putExtra("title", "每日更新");
					startActivity(intent);		
				}else if (v == layoutjdjs) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v9");
					Intent intent = new Intent(getActivity(),COCCalculatorActivity.class);
					startActivity(intent);
				}else if (v == layoutjyjq) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v2");
					Intent intent = new Intent(getActivity(), ZxtjActivity.class);
					startActivity(intent);
				}else if (v == layoutlthd) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v3");
					Intent intent = new Intent(getActivity(),ZhaomuActivity.class);
					startActivity(intent);
				}else if (v == layoutkztj) {
					// This is the only tile that opens its screen without logging an analytics
					// event.
					Intent intent = new Intent(getActivity(), XsjActivity.class);
					startActivity(intent);
				}else if (v == layoutttgl) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v6");
					Intent intent = new Intent(getActivity(), JCSPACtivity.class);
					intent.putExtra("title", "对战视频");
					startActivity(intent);
				}else if (v == layoutzhsp) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v7");
					Intent intent = new Intent(getActivity(),DatabasePage.class);
					intent.putExtra("title", "建筑图鉴");
					startActivity(intent);
					
				}else if (v == layoutdzsp) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v8");
					Intent intent = new Intent(getActivity(),BingZhongPage.class);
					intent.putExtra("title", "兵种药水");
					startActivity(intent);
				}else if (v == layoutxsj) {
					//友盟统计
					MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v5");
					// A non-empty data here means url was also stored, since setXYX resets data to
					// null whenever the object or url lookup fails.
					if (data == null || "".equals(data)) {
						//友盟统计
						MobclickAgent.onEvent(MainApplication.gApp, "tribalconflictssist_v4");
						Intent intent = new Intent(getActivity(), GuideActivity.class);
						intent.putExtra("typeid", 37898);
						intent.putExtra("title", "进阶指南");
						startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(), CordovaActivity.class);
						intent.putExtra("webtitle", "小游戏");
						intent.putExtra("weburl", url);
						startActivity(intent);
					}
				}
			}
		});
	}
	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume so the two calls pair
		// up.
		MobclickAgent.onPageEnd("GudegFragmentone");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
}
