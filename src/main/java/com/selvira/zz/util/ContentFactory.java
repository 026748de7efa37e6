package com.selvira.zz.util;

/**
 * HtmlToSpannedConverter构造时可传入的内容工厂，转换过程中不调用它的方法；没有时传null。
 */
public interface ContentFactory {
}
