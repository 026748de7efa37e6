/*
 * Pairs a right and a wrong VoWord. getVoWords returns a new list with right first and wrong
 * second, and it holds null entries for any side not yet set.
 */
package com.selvira.zz.bean;

import com.selvira.zz.vo.VoWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockScreen implements Serializable{

	private VoWord right;
	private VoWord wrong;
	
	
	public VoWord getRight() {
		return right;
	}
	public void setRight(VoWord right) {
		this.right = right;
	}
	public VoWord getWrong() {
		return wrong;
	}
	public void setWrong(VoWord wrong) {
		this.wrong = wrong;
	}
	
	public List<VoWord> getVoWords() {
		List<VoWord> result = new ArrayList<VoWord>();
		result.add(right);
		result.add(wrong);
		return result;
	}
	
	

}
