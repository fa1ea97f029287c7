/*
 * Describes one troop or spell entry of the training calculator together with the user's current
 * choice for it. The fixed data is set once in the constructor and has no setters: kind, name,
 * resource, level lists, unlock level and space per unit. Only currentLv and currentPeoCount
 * change as the user picks a level and a count.
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * 训练计算器中的一种兵种或法术
 */
public class COCData {
	/** 0 兵种，1 黑兵种，2 法术，3 黑法术 */
	private int kind;
	private String name;
	private int resid;
	/** 可选等级 */
	private int[] lvlist;
	/** 各等级的单个花费，下标为等级减一 */
	private int[] lvinit;
	/** 解锁等级：所选等级不低于它时才显示 */
	private int locklv;
	/**
	 * The selected level; the cost of one unit is lvinit[currentLv - 1], so level 3 reads
	 * lvinit[2].
	 */
	private int currentLv;
	/**
	 * Number of units chosen; with needspace 2, five units take 10 space.
	 */
	private int currentPeoCount;
	/** 单个所占人口 */
	private int needspace;

	public COCData(int kind, String name, int resid, int[] lvlist,
			int[] lvinit, int locklv, int currentLv, int currentPeoCount,
			int needspace) {
		this.kind = kind;
		this.name = name;
		this.resid = resid;
		this.lvlist = lvlist;
		this.lvinit = lvinit;
		this.locklv = locklv;
		this.currentLv = currentLv;
		this.currentPeoCount = currentPeoCount;
		this.needspace = needspace;
	}

	public int getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	public int getResid() {
		return resid;
	}

	public int[] getLvlist() {
		return lvlist;
	}

	public int[] getLvinit() {
		return lvinit;
	}

	public int getLocklv() {
		return locklv;
	}

	public int getCurrentLv() {
		return currentLv;
	}

	public void setCurrentLv(int currentLv) {
		this.currentLv = currentLv;
	}

	public int getCurrentPeoCount() {
		return currentPeoCount;
	}

	public void setCurrentPeoCount(int currentPeoCount) {
		this.currentPeoCount = currentPeoCount;
	}

	public int getNeedspace() {
		return needspace;
	}
}
