/*
 * Holds one clan recruitment post as NetAddress.getNewsZhaoMuData parses it, with every field a
 * String. A field missing from the response is stored as an empty string, except senddata, which
 * defaults to "0".
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * 部落招募帖
 */
public class ZhaomuData {
	private String id;
	private String name;
	private String grade;
	private String required;
	private String message;
	/** 发布时间，秒数 */
	private String senddata;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSenddata() {
		return senddata;
	}

	public void setSenddata(String senddata) {
		this.senddata = senddata;
	}
}
