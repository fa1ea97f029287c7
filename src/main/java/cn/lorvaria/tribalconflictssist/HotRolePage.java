/*
 * Shows a screen of tabbed pages: onCreate builds a fragment pager adapter, initView hands it to a
 * JazzyViewPager with the Tablet transition and binds the tab strip to that pager, and
 * setTabsValue then styles the strip. The back image closes the screen. onResume and onPause
 * report the start and end of the page to the analytics services.
 */
package cn.lorvaria.tribalconflictssist;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.tribalconflictssist.adapter.PagerSlidingTabAdvancedAdapter;
import cn.lorvaria.tribalconflictssist.view.JazzyViewPager;
import cn.lorvaria.tribalconflictssist.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HotRolePage extends BaseActivity  {

    private DisplayMetrics dm;
    private JazzyViewPager viewPaper;
    private PagerSlidingTabStrip tabs;
    private ImageView ivBack;
    private PagerSlidingTabAdvancedAdapter  adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_raiders_list);
        // The adapter has to exist before initView runs, because initView passes it to the pager.
        adapter = new PagerSlidingTabAdvancedAdapter(getSupportFragmentManager());

        initView();
        initClick();
        // Runs after initView because it needs the tab strip and the display metrics that initView
        // stores.
        setTabsValue();
    }

    private void initView() {

        // Kept so setTabsValue can turn dp and sp sizes into pixels for this screen.
        dm = getResources().getDisplayMetrics();

        viewPaper = (JazzyViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ivBack = (ImageView) findViewById(R.id.btn_back_newsraiders);
        viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPaper.setAdapter(adapter);
        // The pager already has its adapter here, so the tab strip can build one tab for each
        // page.
        tabs.setViewPager(viewPaper);
        viewPaper.setCurrentItem(0);
        // Keeps up to seven pages on each side of the current one alive, so moving between tabs
        // does not rebuild their fragments.
        viewPaper.setOffscreenPageLimit(7);
    }

    private void initClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.parseColor("#ececec"));//segmentation line color
        tabs.setTextColor(0xff666666);//Tab color
        // Zero dp converts to zero pixels, so no underline is drawn.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm)); //set underline height
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm)); // 设置Tab Indicator的高度
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#ff008AFF")); //set tab color
        // This raw value of 3 replaces the zero height set above, and it is passed as pixels
        // without a dp conversion.
        tabs.setIndicatorHeight(3); // 设置Tab Indicator的高度
        tabs.setSelectedTextColor(Color.parseColor("#ff008AFF")); //set click tab color

        tabs.setTabBackground(0); // 取消点击Tab时的背景色
    }

    /**
     * Form-encodes the text as UTF-8, so "a b" becomes "a+b"; if the encoding throws, the empty
     * string set first is returned.
     */
    private String initEncode(String data) {
        String param = "";
        try {
            param = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
        return param;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

@Override
protected void onPause() {
    super.onPause();
    // Closes the page record that onResume opens under the same name.
    MobclickAgent.onPageEnd("ShiYongZlPage"); // 保证 onPageEnd
    MobclickAgent.onPause(this);
    StatService.onPause(this);

}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShiYongZlPage"); // 统计页面
        MobclickAgent.onResume(this);
        StatService.onResume(this);

    }




}
