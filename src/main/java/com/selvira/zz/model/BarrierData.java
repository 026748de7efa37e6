/*
 * Holds a course's barrier progress: how many levels exist, which level the user has reached, and
 * the Barrier objects fetched so far. setBarriers can raise currentLevel past passed barriers, so
 * setLevelCount and setCurrentLevel must be called first. putBarrier and getBarrier find barriers
 * by level number with a linear scan.
 */
package com.selvira.zz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的闯关模块(模块 1)：关卡总数、用户已到的关卡(从 1 起)和已取到的关卡。
 */
public class BarrierData {
	private int levelCount = 0;
	/**
	 * Level numbers start at 1, so this default means only the first level is open.
	 */
	private int currentLevel = 1;
	private List<Barrier> barriers = new ArrayList<Barrier>();

	public int getLevelCount() {
		return levelCount;
	}

	public void setLevelCount(int levelCount) {
		this.levelCount = levelCount;
	}

	/**
	 * 关卡格子数，即关卡总数
	 */
	public int getCount() {
		return levelCount;
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	/**
	 * 已开放的最后一个格子的下标(从 0 起)。第一关总是开放的。
	 */
	public int getUnlockedIndex() {
		// Example: currentLevel 3 gives index 2; currentLevel 1, 0 or a negative value all give 0.
		return currentLevel > 1 ? currentLevel - 1 : 0;
	}

	public void setBarriers(List<Barrier> barriers) {
		// The given list is kept as the live store, so later putBarrier calls change the caller's
		// list too.
		this.barriers = barriers != null ? barriers : new ArrayList<Barrier>();
		// 已闯过的关卡之后的一关也算到达
		for (int i = 0; i < this.barriers.size(); i++) {
			Barrier b = this.barriers.get(i);
			// Example with levelCount 5 and currentLevel 1: a passed barrier with id 2 raises
			// currentLevel to 3. A passed barrier with id 5 is skipped because it is not below
			// levelCount, and currentLevel only rises, never drops.
			if (b != null && b.getSeconds() > 0 && b.getId() + 1 > currentLevel && b.getId() < levelCount) {
				currentLevel = b.getId() + 1;
			}
		}
	}

	/**
	 * 加入或替换一个关卡(按 id)
	 */
	public void putBarrier(Barrier barrier) {
		if (barrier == null) {
			return;
		}
		// Replaces the first barrier with the same id in place, keeping the list order; putBarrier
		// does not recheck currentLevel.
		for (int i = 0; i < barriers.size(); i++) {
			Barrier b = barriers.get(i);
			if (b != null && b.getId() == barrier.getId()) {
				barriers.set(i, barrier);
				return;
			}
		}
		// An id not seen before goes to the end, so the list is not kept sorted by id.
		barriers.add(barrier);
	}

	public int getBarrierCount() {
		return barriers.size();
	}

	/**
	 * 按关卡序号(从 1 起)取关卡，没有时返回 null
	 */
	public Barrier getBarrier(int level) {
		// Linear scan by id rather than by index, because the list may be out of order and may
		// have gaps.
		for (int i = 0; i < barriers.size(); i++) {
			Barrier b = barriers.get(i);
			if (b != null && b.getId() == level) {
				return b;
			}
		}
		return null;
	}
}
