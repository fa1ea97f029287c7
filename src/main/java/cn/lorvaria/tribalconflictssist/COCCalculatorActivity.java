/*
 * Lets the user pick a level from 1 to 11 and shows which entries from a fixed catalogue are
 * available at that level, plus running totals for the entries currently chosen. onCreate fills
 * the master list cocList once, then filterData splits it into four grouped lists, gives each list
 * view its own COCAdapter and recomputes the totals. The catalogue, the four groups, the three
 * summary TextViews and the counters are static, so other classes can call refrushDataSource,
 * getSpaceCount and refrushStatic without an instance. Those static methods work only after
 * initView has bound the TextViews and filterData has filled the groups. Choosing a level in the
 * popup runs filterData again with the new level.
 */
package cn.lorvaria.tribalconflictssist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.tribalconflictssist.adapter.COCAdapter;
import cn.lorvaria.tribalconflictssist.adapter.COCLvAdapter;
import cn.lorvaria.tribalconflictssist.data.COCData;
import cn.lorvaria.tribalconflictssist.view.MyListview;
import cn.lorvaria.tribalconflictssist.view.PercentLinearLayout;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class COCCalculatorActivity extends Activity {

	private ImageView btn_back;
	private TextView tv_benlv;
	private MyListview lv_army;
	private MyListview lv_blackarmy;
	private MyListview lv_spell;
	private MyListview lv_blackspell;

	private PercentLinearLayout pl_blackarmy;
	private PercentLinearLayout pl_spell;
	private PercentLinearLayout pl_blackspell;

	private View pl_blackarmyline1;
	private View pl_blackarmyline2;
	private View pl_spellline1;
	private View pl_spellline2;
	private View pl_blackspellline1;
	private View pl_blackspellline2;
	private View mlv_line1;
	private View mlv_line2;
	private View mlv_line3;
	private View mlv_line4;

	/**
	 * Static lists outlive any one activity instance. cocList is the master catalogue; cocList0 to
	 * cocList3 are rebuilt from it by filterData, one for each getKind value from 0 to 3.
	 */
	private static List<COCData> cocList = new ArrayList<COCData>();
	private static List<COCData> cocList0 = new ArrayList<COCData>();
	private static List<COCData> cocList1 = new ArrayList<COCData>();
	private static List<COCData> cocList2 = new ArrayList<COCData>();
	private static List<COCData> cocList3 = new ArrayList<COCData>();

	/**
	 * The level currently chosen. It is reset to 1 in onCreate and set from the popup; filterData
	 * takes the level as an argument rather than reading this field.
	 */
	public static int benlv = 1;
	public static int[] spaceCount = new int[] { 20, 30, 70, 80, 125, 150, 200,
			200, 220, 240, 240 };

	private COCLvAdapter benlvAdapter;

	/**
	 * Static so that the static refrushStatic can write to them; they point at the views of the
	 * most recently created instance.
	 */
	private static TextView tv_people;
	private static TextView tv_spell;
	private static TextView tv_blackspell;

	/**
	 * Totals computed by refrushStatic: spellCount sums groups 0 and 2, and blackspellCount sums
	 * groups 1 and 3.
	 */
	public static int spellCount = 0;
	public static int blackspellCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coccalculator);

		// The static state survives recreation of the activity, so without these resets initValue
		// would append a second copy of every entry and old totals and level would carry over.
		cocList.clear();
		cocList0.clear();
		cocList1.clear();
		cocList2.clear();
		cocList3.clear();

		spellCount = 0;
		blackspellCount = 0;
		benlv = 1;

		// Order matters: the catalogue must exist and the views must be bound before filterData
		// fills the adapters and calls refrushStatic, which writes to tv_people and the other
		// TextViews.
		initValue();
		initView();
		filterData(1);
		initListener();
	}

	/**
	 * Appends the fixed catalogue in display order. filterData keeps this order inside each group,
	 * so reordering these calls reorders the rows.
	 */
	private void initValue() {

		cocList.add(new COCData(0, "野蛮人", R.drawable.icon_yemanren, new int[] {
				1, 2, 3, 4, 5, 6, 7 }, new int[] { 25, 40, 60, 80, 100, 150,
				200 }, 1, 1, 0, 1));

		cocList.add(new COCData(0, "弓箭手", R.drawable.icon_gongjianshou, new int[] {
				1, 2, 3, 4, 5, 6, 7 }, new int[] { 50, 80, 120, 160, 200, 300,
				400 }, 1, 1, 0, 1));

		cocList.add(new COCData(0, "哥布林", R.drawable.icon_gebulin, new int[] { 1, 2,
				3, 4, 5, 6, 7 }, new int[] { 25, 40, 60, 80, 100, 150, 200 },
				2, 1, 0, 1));

		cocList.add(new COCData(0, "巨人", R.drawable.icon_juren, new int[] { 1, 2, 3,
				4, 5, 6, 7 }, new int[] { 500, 1000, 1500, 2000, 2500, 3000,
				3500 }, 1, 1, 0, 5));

		cocList.add(new COCData(0, "炸弹人", R.drawable.icon_zhadanren, new int[] { 1,
				2, 3, 4, 5, 6 }, new int[] { 1000, 1500, 2000, 2500, 3000,
				3500 }, 3, 1, 0, 2));

		cocList.add(new COCData(0, "气球兵", R.drawable.icon_qiqiubing, new int[] { 1,
				2, 3, 4, 5, 6 }, new int[] { 2000, 2500, 3000, 3500, 4000,
				4500 }, 4, 1, 0, 5));

		cocList.add(new COCData(0, "法师", R.drawable.icon_fashi, new int[] { 1, 2, 3,
				4, 5, 6 }, new int[] { 1500, 2000, 2500, 3000, 3500, 4000 }, 5,
				1, 0, 4));

		cocList.add(new COCData(0, "天使", R.drawable.icon_tianshi, new int[] { 1, 2,
				3, 4 }, new int[] { 5000, 6000, 8000, 10000 }, 6, 1, 0, 14));

		cocList.add(new COCData(0, "飞龙", R.drawable.icon_feilong, new int[] { 1, 2,
				3, 4, 5 }, new int[] { 25000, 29000, 33000, 37000, 42000 }, 7,
				1, 0, 20));

		cocList.add(new COCData(0, "皮卡", R.drawable.icon_pika, new int[] { 1, 2, 3,
				4, 5 }, new int[] { 28000, 32000, 36000, 40000, 45000 }, 8, 1,
				0, 25));

		cocList.add(new COCData(1, "亡灵", R.drawable.icon_wangling, new int[] { 1,
				2, 3, 4, 5, 6 }, new int[] { 6, 7, 8, 9, 10, 11 }, 7, 1, 0, 2));

		cocList.add(new COCData(1, "野猪骑士", R.drawable.icon_yezhu, new int[] { 1,
				2, 3, 4, 5 }, new int[] { 40, 45, 52, 58, 65 }, 7, 1, 0, 5));

		cocList.add(new COCData(1, "瓦尔基里", R.drawable.icon_waerjili, new int[] { 1,
				2, 3, 4 }, new int[] { 70, 100, 130, 160 }, 8, 1, 0, 8));

		cocList.add(new COCData(1, "石头人", R.drawable.icon_shitouren, new int[] { 1,
				2, 3, 4, 5 }, new int[] { 450, 550, 600, 675, 750 }, 8, 1, 0, 30));

		cocList.add(new COCData(1, "女巫", R.drawable.icon_nvwu, new int[] { 1, 2 },
				new int[] { 250, 350 }, 9, 1, 0, 12));

		cocList.add(new COCData(1, "熔岩猎犬", R.drawable.icon_rongyan, new int[] { 1,
				2, 3 }, new int[] { 390, 450, 510 }, 9, 1, 0, 30));

		cocList.add(new COCData(1, "巨石投手", R.drawable.icon_jushitoushou, new int[] {
				1, 2, 3 }, new int[] { 130, 150, 170 }, 10, 1, 0, 8));

		cocList.add(new COCData(2, "雷电法术", R.drawable.icon_leidian, new int[] { 1,
				2, 3, 4, 5, 6 }, new int[] { 15000, 16500, 18000, 20000, 22000,
				24000 }, 5, 1, 0, 2));

		cocList.add(new COCData(2, "疗伤法术", R.drawable.icon_liaoshang, new int[] { 1,
				2, 3, 4, 5, 6 }, new int[] { 20000, 22000, 24000, 26000, 29000,
				32000 }, 6, 1, 0, 2));

		cocList.add(new COCData(2, "狂暴法术", R.drawable.icon_kuangbao, new int[] { 1,
				2, 3, 4, 5 }, new int[] { 30000, 33000, 36000, 40000, 44000 },
				7, 1, 0, 2));

		cocList.add(new COCData(2, "弹跳法术", R.drawable.icon_tantiao, new int[] { 1,
				2 }, new int[] { 30000, 38000 }, 9, 1, 0, 2));

		cocList.add(new COCData(2, "冰冻法术", R.drawable.icon_bingdong, new int[] { 1,
				2, 3, 4, 5 }, new int[] { 26000, 29000, 31000, 33000, 35000 },
				9, 1, 0, 2));

		cocList.add(new COCData(3, "毒药法术", R.drawable.icon_duyao, new int[] { 1,
				2, 3, 4 }, new int[] { 95, 110, 125, 140 }, 8, 1, 0, 1));

		cocList.add(new COCData(3, "地震法术", R.drawable.icon_dizhen, new int[] { 1,
				2, 3, 4 }, new int[] { 125, 140, 160, 180 }, 8, 1, 0, 1));

		cocList.add(new COCData(3, "急速法术", R.drawable.icon_jisu, new int[] { 1, 2,
				3, 4 }, new int[] { 80, 85, 90, 95 }, 9, 1, 0, 1));

	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_benlv = (TextView) findViewById(R.id.tv_benlv);
		lv_army = (MyListview) findViewById(R.id.lv_army);
		lv_blackarmy = (MyListview) findViewById(R.id.lv_blackarmy);
		lv_spell = (MyListview) findViewById(R.id.lv_spell);
		lv_blackspell = (MyListview) findViewById(R.id.lv_blackspell);

		pl_blackarmy = (PercentLinearLayout) findViewById(R.id.pl_blackarmy);
		pl_spell = (PercentLinearLayout) findViewById(R.id.pl_spell);
		pl_blackspell = (PercentLinearLayout) findViewById(R.id.pl_blackspell);

		pl_blackarmyline1 = findViewById(R.id.pl_blackarmyline1);
		pl_blackarmyline2 = findViewById(R.id.pl_blackarmyline2);
		pl_spellline1 = findViewById(R.id.pl_spellline1);
		pl_spellline2 = findViewById(R.id.pl_spellline2);
		pl_blackspellline1 = findViewById(R.id.pl_blackspellline1);
		pl_blackspellline2 = findViewById(R.id.pl_blackspellline2);
		mlv_line1 = findViewById(R.id.mlv_line1);
		mlv_line2 = findViewById(R.id.mlv_line2);
		mlv_line3 = findViewById(R.id.mlv_line3);
		mlv_line4 = findViewById(R.id.mlv_line4);

		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_spell = (TextView) findViewById(R.id.tv_spell);
		tv_blackspell = (TextView) findViewById(R.id.tv_blackspell);
	}

	/**
	 * Rebuilds all four groups from scratch on each call, so nothing from a previous level
	 * remains.
	 */
	private void filterData(int lv) {
		cocList0.clear();
		cocList1.clear();
		cocList2.clear();
		cocList3.clear();
		// An entry goes into exactly one group, chosen by getKind. It is kept only when getLocklv
		// is not above lv. Entries with a kind outside 0 to 3 appear in no group.
		for (COCData data : cocList) {
			if (data.getKind() == 0) {
				if (data.getLocklv() <= lv) {
					cocList0.add(data);
				}
			}
			if (data.getKind() == 1) {
				if (data.getLocklv() <= lv) {
					cocList1.add(data);
				}
			}
			if (data.getKind() == 2) {
				if (data.getLocklv() <= lv) {
					cocList2.add(data);
				}
			}
			if (data.getKind() == 3) {
				if (data.getLocklv() <= lv) {
					cocList3.add(data);
				}
			}
		}
		// Fresh adapters are created on each call instead of notifying the old ones. The groups
		// hold the same COCData objects as cocList, so values stored on those objects survive a
		// change of level.
		lv_army.setAdapter(new COCAdapter(COCCalculatorActivity.this, cocList0));
		lv_blackarmy.setAdapter(new COCAdapter(COCCalculatorActivity.this,
				cocList1));
		lv_spell.setAdapter(new COCAdapter(COCCalculatorActivity.this, cocList2));
		lv_blackspell.setAdapter(new COCAdapter(COCCalculatorActivity.this,
				cocList3));
		// Totals are recomputed only from the filtered groups, so entries hidden by the new level
		// stop counting.
		refrushStatic();

		// Groups 1 to 3 are hidden together with their divider views when empty. Group 0 stays
		// visible at every level.
		if (cocList1.size() == 0) {
			pl_blackarmy.setVisibility(View.GONE);
			pl_blackarmyline1.setVisibility(View.GONE);
			pl_blackarmyline2.setVisibility(View.GONE);
			mlv_line2.setVisibility(View.GONE);
		} else {
			pl_blackarmy.setVisibility(View.VISIBLE);
			pl_blackarmyline1.setVisibility(View.VISIBLE);
			pl_blackarmyline2.setVisibility(View.VISIBLE);
			mlv_line2.setVisibility(View.VISIBLE);
		}

		if (cocList2.size() == 0) {
			pl_spell.setVisibility(View.GONE);
			pl_spellline1.setVisibility(View.GONE);
			pl_spellline2.setVisibility(View.GONE);
			mlv_line3.setVisibility(View.GONE);
		} else {
			pl_spell.setVisibility(View.VISIBLE);
			pl_spellline1.setVisibility(View.VISIBLE);
			pl_spellline2.setVisibility(View.VISIBLE);
			mlv_line3.setVisibility(View.VISIBLE);
		}

		if (cocList3.size() == 0) {
			pl_blackspell.setVisibility(View.GONE);
			pl_blackspellline1.setVisibility(View.GONE);
			pl_blackspellline2.setVisibility(View.GONE);
			mlv_line4.setVisibility(View.GONE);
		} else {
			pl_blackspell.setVisibility(View.VISIBLE);
			pl_blackspellline1.setVisibility(View.VISIBLE);
			pl_blackspellline2.setVisibility(View.VISIBLE);
			mlv_line4.setVisibility(View.VISIBLE);
		}

	}

	private void initListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Creating PopupWindows is enough, because its constructor shows itself at once.
		tv_benlv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PopupWindows(COCCalculatorActivity.this, v);
			}
		});
	}

	/*
	 * 刷新数据源
	 */
	public static void refrushDataSource(COCData data) {
		// Finds the master entry with the same name (names in initValue are distinct) and copies
		// the level and count into it. The loop stops at the first match, and a name that is not
		// found changes nothing.
		for (COCData dataPer : cocList) {
			if (data.getName().equals(dataPer.getName())) {
				dataPer.setCurrentLv(data.getCurrentLv());
				dataPer.setCurrentPeoCount(data.getCurrentPeoCount());
				break;
			}
		}
	}

	/*
	 * 获取住房空间
	 */
	public static int getSpaceCount() {
		// Sums getNeedspace times getCurrentPeoCount over groups 0 and 1 only; groups 2 and 3 do
		// not add to this figure.
		int spaceCount = 0;
		for (COCData cocData : cocList0) {
			spaceCount += cocData.getNeedspace() * cocData.getCurrentPeoCount();
		}
		for (COCData cocData : cocList1) {
			spaceCount += cocData.getNeedspace() * cocData.getCurrentPeoCount();
		}
		return spaceCount;
	}

	/*
	 * 统计军队数据
	 */
	public static void refrushStatic() {
		// Reset first because the totals are rebuilt from zero on each call rather than adjusted.
		spellCount = 0;
		blackspellCount = 0;
		// Cost is the lvinit value for the current level times the count. The level is 1-based, so
		// it must be between 1 and the array length, or the index fails. Example: lvinit {25, 40,
		// 60, …}, current level 3 and count 4 gives 60 × 4 = 240.
		for (COCData data1 : cocList0) {
			spellCount += data1.getLvinit()[data1.getCurrentLv() - 1]
					* data1.getCurrentPeoCount();
		}
		for (COCData data1 : cocList1) {
			blackspellCount += data1.getLvinit()[data1.getCurrentLv() - 1]
					* data1.getCurrentPeoCount();
		}
		for (COCData data1 : cocList2) {
			spellCount += data1.getLvinit()[data1.getCurrentLv() - 1]
					* data1.getCurrentPeoCount();
		}
		for (COCData data1 : cocList3) {
			blackspellCount += data1.getLvinit()[data1.getCurrentLv() - 1]
					* data1.getCurrentPeoCount();
		}
		// These labels show the space total and the two cost totals.
		tv_people.setText("军队数量：" + getSpaceCount());
		tv_spell.setText("圣水用量：" + spellCount);
		tv_blackspell.setText("黑水用量：" + blackspellCount);
	}

	/**
	 * An inner, non-static class because it sets the outer activity's benlvAdapter, benlv and
	 * tv_benlv and calls filterData.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			super(mContext);

			View view = View
					.inflate(mContext, R.layout.coc_pop_lv, null);
			// The flip animation is started on the content view before it is attached to the
			// window.
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fanzhuan));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);

			// Giving the popup a background is what lets outside touches and the back key dismiss
			// it, together with setOutsideTouchable and setFocusable.
			setBackgroundDrawable(new BitmapDrawable());
			setOutsideTouchable(true);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);

			ListView lv_lvlist = (ListView) view.findViewById(R.id.lv_lvlist);
			// The list offers levels 1 to 11; the click handler reads the chosen level back from
			// the adapter by position.
			benlvAdapter = new COCLvAdapter(COCCalculatorActivity.this,
					new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
			lv_lvlist.setAdapter(benlvAdapter);
			lv_lvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The cast assumes COCLvAdapter.getItem returns an Integer for each position.
					int lv = (Integer) benlvAdapter.getItem(position);
					benlv = lv;
					tv_benlv.setText(lv + "");
					dismiss();
					// Filtering runs after the label is updated and the popup is dismissed. It
					// rebuilds every list and recalculates the totals for the chosen level.
					filterData(lv);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed to onPageStart must match the one passed to onPageEnd in onPause so
		// that the two analytics calls pair up.
		MobclickAgent.onPageStart("COCCalculatorActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume so that each resume recorded by both analytics libraries has a matching
		// pause.
		MobclickAgent.onPageEnd("COCCalculatorActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
