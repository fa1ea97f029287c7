/*
 * Holds one reply to a forum thread: a numeric id, the author name, the post time as text, and the
 * reply body in the comment field.
 */
package cn.lorvaria.tribalconflictssist.data;

/**
 * 论坛帖子的回复
 */
public class Comment {
	private int id;
	private String author;
	private String dateline;
	private String comment;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
