/*
 * Request for question explanations that flattens the added questions into indexed parameters.
 */
package com.selvira.zz.net;

import com.selvira.zz.quiz.Question;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取题目详解。第 n 题(从 0 起)的参数为 cid{n} 和 word{n}，count 为题数。
 */
public class QuestionRequest extends ApiRequest {
	private List<Question> questions = new ArrayList<Question>();

	public QuestionRequest() {
		super(ApiActions.QUESTION);
	}

	public void addQuestion(Question question) {
		questions.add(question);
	}

	@Override
	protected void addParams(Map<String, String> params) {
		// Two questions give count=2, cid0, word0, cid1 and word1; the index follows the order of
		// the addQuestion calls.
		put(params, "count", questions.size());
		for (int i = 0; i < questions.size(); i++) {
			put(params, "cid" + i, questions.get(i).getCid());
			put(params, "word" + i, questions.get(i).getWordText());
		}
	}
}
