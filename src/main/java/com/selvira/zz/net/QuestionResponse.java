/*
 * Builds one Question for each question element under content and fills its word through
 * WordListResult.parseWord.
 */
package com.selvira.zz.net;

import com.selvira.zz.quiz.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目回复：每个 &lt;question cid&gt; 下有一个 &lt;word&gt;(格式见 WordListResult.parseWord)。
 */
public class QuestionResponse {
	private List<Question> questions = new ArrayList<Question>();

	static QuestionResponse parse(XmlNode content) {
		QuestionResponse r = new QuestionResponse();
		List<XmlNode> nodes = content.children("question");
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode n = nodes.get(i);
			Question q = new Question();
			q.setCid(n.get("cid"));
			// Without a word child, the question keeps only its cid.
			XmlNode w = n.child("word");
			if (w != null) {
				q.setWord(WordListResult.parseWord(w));
				// The word text is copied from the parsed word, so it matches what QuestionRequest
				// sends as word{n}.
				q.setWordText(q.getWord().getWord());
			}
			r.questions.add(q);
		}
		return r;
	}

	public List<Question> getQuestions() {
		return questions;
	}
}
