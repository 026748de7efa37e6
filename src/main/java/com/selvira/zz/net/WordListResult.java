/*
 * Builds Word objects from XML nodes: parse handles a whole word list, and QuestionResponse also
 * uses parseWord for a single word.
 */
package com.selvira.zz.net;

import com.selvira.zz.model.Example;
import com.selvira.zz.model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词列表回复：content 下每个 &lt;word&gt; 为一个单词，见 parseWord。
 */
public class WordListResult {
	/**
	 * Holds Word objects in document order.
	 */
	private List words = new ArrayList();

	static WordListResult parse(XmlNode content) {
		WordListResult r = new WordListResult();
		List<XmlNode> nodes = content.children("word");
		for (int i = 0; i < nodes.size(); i++) {
			r.words.add(parseWord(nodes.get(i)));
		}
		return r;
	}

	/**
	 * &lt;word word phonetic degree sound definition image picexample picexampletrans mnemonic
	 * synonyms etyma phrases bilingual&gt; 下可有若干 &lt;example sentence translation sound/&gt;
	 */
	static Word parseWord(XmlNode n) {
		Word w = new Word();
		// Each field comes from an attribute or, if there is none, from the text of a child
		// element with the same name, through XmlNode.get.
		w.setWord(n.get("word"));
		w.setPhonetic(n.get("phonetic"));
		// degree becomes 0 when it is missing or not an integer.
		w.setDegree(n.getInt("degree", 0));
		w.setSoundUrl(n.get("sound"));
		w.setDefinition(n.get("definition"));
		w.setImageUrl(n.get("image"));
		w.setPictureExample(n.get("picexample"));
		w.setPictureExampleTranslation(n.get("picexampletrans"));
		w.setMnemonic(n.get("mnemonic"));
		w.setSynonyms(n.get("synonyms"));
		w.setEtyma(n.get("etyma"));
		w.setPhrases(n.get("phrases"));
		w.setBilingual(n.get("bilingual"));
		// Examples are added in document order; a word with none gets no addExample calls.
		List<XmlNode> examples = n.children("example");
		for (int i = 0; i < examples.size(); i++) {
			Example e = new Example();
			e.sentence = examples.get(i).get("sentence");
			e.translation = examples.get(i).get("translation");
			e.sound = examples.get(i).get("sound");
			w.addExample(e);
		}
		return w;
	}

	public List getWords() {
		return words;
	}
}
