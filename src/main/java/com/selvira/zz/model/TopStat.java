/*
 * Plain holder for one leaderboard row: user id, nickname, rank, study time, word count and score,
 * all starting at 0 or null.
 */
package com.selvira.zz.model;

/**
 * 排行榜上的一行：名次、昵称、当天学习时长(秒)、单词数和积分。
 */
public class TopStat {
	private String userId = null;
	private String nickname = null;
	/**
	 * Stays 0 until setRank is called, so 0 means no rank was given.
	 */
	private int rank = 0;
	/**
	 * Study time for the day in seconds, as the class comment says.
	 */
	private int timeLen = 0;
	private int words = 0;
	private int score = 0;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getTimeLen() {
		return timeLen;
	}

	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}

	public int getWords() {
		return words;
	}

	public void setWords(int words) {
		this.words = words;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
