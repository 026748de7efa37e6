/*
 * Message id strings for server requests, and a factory that turns an id into a fresh message
 * object. createMsg compares the id with eight of these constants in turn and returns a new
 * instance of the matching MessageBase subclass. Every other id, including many declared here such
 * as MSGID_LOGIN or MSGID_FEEDBACK, gets null, so callers must check for null before use. Adding a
 * message type means both declaring its id and adding a branch to createMsg.
 */
package com.selvira.zz.common;

import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageCourse;
import com.selvira.zz.message.MessageGoodsList;
import com.selvira.zz.message.MessageGoodsPurchase;
import com.selvira.zz.message.MessageMdPwd;
import com.selvira.zz.message.MessageMember;
import com.selvira.zz.message.MessageRegister;
import com.selvira.zz.message.MessageVersion;
import com.selvira.zz.message.MessageWordDetails;

/**
 * 标识码
 */
public class CommonMessage {
	
	public static final String MSGID_GETCOURSE = "msg.get.course";
	/**
	 * "msg.mb.time" maps to MessageMember in createMsg, and MSGID_GETCOURSE maps to MessageCourse.
	 */
	public static final String MSGID_MEMBER = "msg.mb.time";
	
	
	public static final String MSGID_LIST_EXAMPLEENEN = "msg.list.exampleenen";
	public static final String MSGID_THUMB_EXAMPLEENEN = "msg.thumb.exampleenen";
	
	public static final String MSGID_SOFTUPGRADE = "msg.soft.upgrade";
	public static final String MSGID_WORDDETAILS = "msg.word.detail";
	public static final String MSGID_SUBMIT_NOTEORROOT = "msg.new.submit.noteorroot";
	public static final String MSGID_DISPLAY_NOTEORROOT = "msg.new.display.noteorroot";
	public static final String MSGID_GET_DOWNLOAD_URL = "msg.get.download.url";
	
	public static final String MSGID_WORDSETS = "msg.get.wordsets";
	public static final String MSGID_GOODSLIST = "msg.list.goods";
	public static final String MSGID_GOODSPURCHASE = "msg.purchase.goods";
	public static final String MSGID_HOTSOFT_CATA = "msg.hotsoft.cata";
	public static final String MSGID_HOTSOFT_LIST = "msg.hotsoft.list";
	public static final String MSGID_LIST_NOTEORROOT = "msg.new.list.noteorroot";
	public static final String MSGID_MD_PWD = "msg.modify.password";
	public static final String MSGID_REG_ACCOUNT = "msg.reg.account";
	public static final String MSGID_ADDWORD = "msg.add.word";
	public static final String MSGID_COURSELIST = "msg.list.wordcourse";
	public static final String MSGID_RESET_WORDS = "msg.reset.words";
	/**
	 * Unlike the other ids, this value has no "msg." prefix.
	 */
	public static final String MSGID_MEMBER_CENTRE = "member_centre";
	public static final String MSGID_LOGIN = "msg.login";
	
	public static final String MSGID_ACCPET_NOTEORROOT = "msg.accept.noteorroot";
	public static final String MSGID_BIND = "msg.binding.account";
	public static final String MSGID_LABEL = "msg.recommended.tag";
	public static final String MSGID_USERINFO = "msg.set.userinfo";
	public static final String MSGID_MYSELF_LIST_NOTEROOT = "msg.myself.list.noteorroot";
	public static final String MSGID_REAL_READING = "msg.real.reading";
	public static final String MSGID_USERWORD = "msg.get.userword";
	public static final String MSGID_GET_ADVERTISEMENT = "msg.get.advertistment";
	public static final String MSGID_SENTENCE_DAILYPIC = "msg.sentence.dailypic";
	public static final String MSGID_FEEDBACK = "msg.get.feedback";

	/**
	 * Matches with equals, so case and whitespace must be exact, e.g. "msg.soft.upgrade" gives a
	 * new MessageVersion. A null msgId throws NullPointerException at the first comparison, and
	 * each call returns a new object.
	 */
	public static MessageBase createMsg(String msgId){
		MessageBase result = null;
		if (msgId.equals(CommonMessage.MSGID_SOFTUPGRADE)) {
			result = new MessageVersion();
		} else if (msgId.equals(CommonMessage.MSGID_WORDDETAILS)) {
			result = new MessageWordDetails();
		} else if (msgId.equals(CommonMessage.MSGID_GOODSLIST)) {
			result = new MessageGoodsList();
		} else if (msgId.equals(CommonMessage.MSGID_GOODSPURCHASE)) {
			result = new MessageGoodsPurchase();
		} else if (msgId.equals(CommonMessage.MSGID_GETCOURSE)) {
			result = new MessageCourse();
		} else if (msgId.equals(CommonMessage.MSGID_MEMBER)) {
			result = new MessageMember();
		} else if (msgId.equals(CommonMessage.MSGID_REG_ACCOUNT)) {
			result = new MessageRegister();
		} else if (msgId.equals(CommonMessage.MSGID_MD_PWD)) {
			result = new MessageMdPwd();
		} 
		return result;
	}
	
}
