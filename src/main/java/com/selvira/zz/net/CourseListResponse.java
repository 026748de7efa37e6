/*
 * Parses the content node of a course-list reply into Course objects, one for each course child.
 * When a course has levels, it also gets a BarrierData module with the level count and the reached
 * level.
 */
package com.selvira.zz.net;

import com.selvira.zz.model.BarrierData;
import com.selvira.zz.model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表回复：content 下每个 &lt;course id name cover brief words price finished levels level/&gt;
 * 为一门课程(或一个课程分类)。levels 大于 0 的课程带闯关模块。
 */
public class CourseListResponse {
	private List<Course> courses = new ArrayList<Course>();

	static CourseListResponse parse(XmlNode content) {
		CourseListResponse r = new CourseListResponse();
		List<XmlNode> nodes = content.children("course");
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode n = nodes.get(i);
			Course c = new Course();
			c.setId(n.get("id"));
			c.setName(n.get("name"));
			c.setCover(n.get("cover"));
			c.setBrief(n.get("brief"));
			// The numeric fields are read with 0 as the fallback argument.
			c.setWords(n.getInt("words", 0));
			c.setPrice(n.getInt("price", 0));
			c.setFinishedCount(n.getInt("finished", 0));
			int levels = n.getInt("levels", 0);
			// Courses with no levels attribute, or levels of 0 or less, get no barrier module, so
			// getModule(MODULE_BARRIER) returns null for them.
			if (levels > 0) {
				BarrierData data = new BarrierData();
				data.setLevelCount(levels);
				// Level count is set before the current level, and no barriers are added yet; the
				// reached level is read with 1 as its fallback argument.
				data.setCurrentLevel(n.getInt("level", 1));
				c.setModule(Course.MODULE_BARRIER, data);
			}
			r.courses.add(c);
		}
		return r;
	}

	public List<Course> getCourses() {
		return courses;
	}
}
