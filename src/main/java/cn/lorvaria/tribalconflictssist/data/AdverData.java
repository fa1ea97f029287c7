/*
 * Serializable record of one advertisement, so it can travel in an Intent or Bundle;
 * ReturnBannerData hands it to callers on success.
 */
package cn.lorvaria.tribalconflictssist.data;

import java.io.Serializable;

/**
 * 自家广告：图片 litpic，点击后下载 url
 */
public class AdverData implements Serializable {
	/**
	 * A fixed version id keeps serialized copies readable after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private int aid;
	private String url;
	private String litpic;
	private String name;
	private String token;
	/**
	 * Has a setter only; nothing in this class reads it.
	 */
	private int status;

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
