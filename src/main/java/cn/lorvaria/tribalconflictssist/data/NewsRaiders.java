/*
 * Holds one article as NetAddress.setArticle fills it from the list JSON: aid, title, short title,
 * thumbnail URL and publish date, all Strings. Extending BaseAdData lets an article list carry ad
 * entries alongside articles.
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * 文章
 */
public class NewsRaiders extends BaseAdData {
	private String aid;
	private String title;
	private String shortTitle;
	private String litpic;
	private String pubdate;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}
