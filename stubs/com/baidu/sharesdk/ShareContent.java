package com.baidu.sharesdk;

/**
 * Stand-in for the Baidu social share SDK (outside code that can't be had here): the content of a
 * share. The code only passes it along, so it carries nothing.
 */
public class ShareContent {
}
