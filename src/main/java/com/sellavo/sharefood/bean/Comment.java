/*
 * Plain holder for one customer review, covering score, text, time, reviewer name and icon path,
 * each with a getter and setter; id can only be set.
 */
package com.sellavo.sharefood.bean;

/**
 * 顾客评论
 */
public class Comment {

	private int id;
	private int score;	// 评分
	private String content;	// 评论内容
	/**
	 * Kept as the string supplied, not parsed into a date.
	 */
	private String created;	// 评论时间
	private String username;	// 评论人
	private String userIcon;	// 评论人头像路径

	public void setId(int id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

}
