/*
 * An immutable pair of a label and its category id, both fixed in the constructor.
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * 左侧分类列表的一项：名称与对应的分类 id
 */
public class ZBNameData {
	private String name;
	private int type;

	public ZBNameData(String name, int type) {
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
