/*
 * Holds one forum thread as it appears in a list: subject, author name and icon URL, post time,
 * and view and reply counts. Every field, the counts included, is kept as the String received, so
 * callers format or parse them themselves.
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * 论坛帖子
 */
public class BbsData {
	private String subject;
	private String author;
	private String authoricon;
	private String dateline;
	private String views;
	private String replies;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthoricon() {
		return authoricon;
	}

	public void setAuthoricon(String authoricon) {
		this.authoricon = authoricon;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}
}
