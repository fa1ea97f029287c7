/*
 * An immutable pair of a button label and its video category id, set only in the constructor.
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * 视频分类按钮：名称与对应的分类 id
 */
public class ZhuBoData {
	private String name;
	private int type;

	public ZhuBoData(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
