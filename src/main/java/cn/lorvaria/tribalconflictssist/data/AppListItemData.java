/*
 * Plain holder for one application entry, filled through setters: a numeric id, a display name, an
 * icon image URL and a token string.
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * 应用市场列表中的一个应用
 */
public class AppListItemData {
	private int id;
	private String name;
	private String imageUrl;
	private String token;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
