/*
 * Static fields hold state shared between screens, so one screen sets a value for the next one to
 * read. The helpers below only look at courses, the raw list of Course objects: findCourse
 * searches it by id and prepareCourses tidies it.
 */
package com.selvira.zz.state;

import com.selvira.zz.model.Course;
import com.selvira.zz.model.CourseRecord;
import com.selvira.zz.model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面之间共用的运行状态：我的课程、当前课程、课程分类缓存，以及学完一课后交给结果页的记录。
 */
public class AppState {

	/**
	 * 我的课程(tb_course 中启用的课程)
	 */
	public static List courses = null;

	/**
	 * 课程分类缓存，CourseClassActivity 只在它为空时请求服务器
	 */
	public static List courseClasses = null;

	/**
	 * 正在学习(闯关)的课程
	 */
	public static Course currentCourse = null;

	/**
	 * 交给 CourseDetailActivity 显示的课程，读取后清空
	 */
	public static Course selectedCourse = null;

	/**
	 * 闯关结束后等待 BarrierResultActivity 提交的成绩
	 */
	public static CourseRecord pendingRecord = null;

	/**
	 * 学完一课后交给 LearnFinishActivity 的记录
	 */
	public static CourseRecord finishedRecord = null;

	/**
	 * 答题页显示的单词
	 */
	public static Word currentWord = null;

	/**
	 * 课程是否已在我的课程里
	 */
	public static boolean isAdded(String courseId) {
		return findCourse(courseId) != null;
	}

	/**
	 * 按 id 在我的课程中查找，找不到返回 null
	 */
	public static Course findCourse(String courseId) {
		if (courses == null || courseId == null) {
			return null;
		}
		// This is a linear scan that returns the first match, so with duplicate ids the earliest
		// entry wins.
		for (int i = 0; i < courses.size(); i++) {
			Course course = (Course) courses.get(i);
			if (course != null && courseId.equals(course.getId())) {
				return course;
			}
		}
		return null;
	}

	/**
	 * 去掉空项和重复的课程，保持原有顺序
	 */
	public static void prepareCourses() {
		if (courses == null) {
			return;
		}
		List result = new ArrayList();
		for (int i = 0; i < courses.size(); i++) {
			Course course = (Course) courses.get(i);
			if (course == null) {
				continue;
			}
			boolean exists = false;
			for (int j = 0; j < result.size(); j++) {
				Course c = (Course) result.get(j);
				// An entry with a null id never counts as a duplicate, so ids [a, null, a, null]
				// become [a, null, null].
				if (c.getId() != null && c.getId().equals(course.getId())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				result.add(course);
			}
		}
		// The field is replaced with a new list rather than edited, so other references to the old
		// list keep the old contents.
		courses = result;
	}
}
