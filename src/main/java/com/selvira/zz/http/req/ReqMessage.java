/*
 * Collects MessageBase items and serializes them into one JSON object, sent URL-encoded as the
 * reqparam parameter. Each message normally becomes one top-level key, its message ID, with a
 * value built for that ID. Some IDs use the message's JSON array, some are built field by field,
 * and some write their own entries through putjson. member_centre expands into three keys.
 * Messages must be added with addMessage before ConfigParams is called. A later message with the
 * same key replaces an earlier one, because JSONObject.put overwrites.
 */
package com.selvira.zz.http.req;

import com.selvira.zz.bean.Label;
import com.selvira.zz.http.HttpCommon;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.message.MessageBase;
import com.selvira.zz.message.MessageCourse;
import com.selvira.zz.message.MessageHotSoftList;
import com.selvira.zz.message.MessageLogin;
import com.selvira.zz.message.MessageMdPwd;
import com.selvira.zz.message.MessageRegister;
import com.selvira.zz.message.MessageSubmit;
import com.selvira.zz.message.MessageThumb;
import com.selvira.zz.message.MessageUserinfo;
import com.selvira.zz.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqMessage extends HttpReq {
	/**
	 * With isJson true, the command set by the super constructor is replaced with
	 * Cmd_Req_Message_json. With false, Cmd_Req_Message is kept.
	 */
	public ReqMessage( boolean isJson) {
		super(HttpCommon.Cmd_Req_Message);
		if (isJson){
			super.setCmd(HttpCommon.Cmd_Req_Message_json);
		}
	}

	/**
	 * Created lazily by addMessage. If nothing was added, this stays null and reqparam is still
	 * sent, as an empty JSON object.
	 */
	List<MessageBase> messageList = null;

	@Override
	public Map<String, String> ConfigParams() {
		Map<String, String> results = super.ConfigParams();
		if (results == null) {
			return null;
		}

		try {
			JSONObject json = new JSONObject();
			if (messageList != null && messageList.size() > 0) {
				for (int i = 0; i < messageList.size(); i++) {
					MessageBase messageBase = messageList.get(i);
					// Null messages and messages with a null ID are skipped without notice.
					if (messageBase != null) {
						if (messageBase.getMessageId() != null) {
							// These three IDs send their payload as getJsonArray under their own
							// ID.
							if (StringUtil.equals(messageBase.getMessageId(),
									"msg.word.detail")
									|| StringUtil.equals(
											messageBase.getMessageId(),
											"msg.purchase.goods")
									|| StringUtil.equals(
											messageBase.getMessageId(),
											"msg.get.wordsets")) {
								json.put(messageBase.getMessageId(),
										messageBase.getJsonArray());
							} else if (messageBase.getMessageId().equals(
									"msg.get.course")) {
								// Produces an array holding one object with cid. The cast assumes
								// a MessageCourse. Any exception in this loop is caught below, and
								// then reqparam is left out of the result entirely.
								JSONArray jsonArray = new JSONArray();
								MessageCourse msgC = (MessageCourse)messageBase;
								JSONObject tmpJson = new JSONObject();
								tmpJson.put("cid", msgC.getCid());
								jsonArray.put(tmpJson);
								json.put(messageBase.getMessageId(), jsonArray);
							} else if (messageBase.getMessageId().equals(
									"msg.login")) {
								// MessageLogin writes its entries into json itself, so the keys
								// used are decided there.
								MessageLogin msg = (MessageLogin) messageBase;
								msg.putjson(json);
							} else if (messageBase.getMessageId().equals(
									"msg.mb.time")) {
								// The pid is a fixed value, not taken from the message.
								JSONObject tmpJson = new JSONObject();
								tmpJson.put("pid", "6001");
								json.put(messageBase.getMessageId(), tmpJson);
							} else if (messageBase.getMessageId().equals(
									"member_centre")) {

								// member_centre is not sent under its own name. It becomes
								// msg.mb.time, msg.mb.privilege (which also carries ver) and
								// msg.mb.price, all with the same fixed pid. If msg.mb.time was
								// also added, whichever entry comes later in the list wins.
								JSONObject jsonObject2 = new JSONObject();
								jsonObject2.put("pid", "6001");
								json.put("msg.mb.time", jsonObject2);

								JSONObject jsonObject21 = new JSONObject();
								jsonObject21.put("pid", "6001");
								jsonObject21.put("ver", "3003");
								json.put("msg.mb.privilege", jsonObject21);

								JSONObject jsonObject22 = new JSONObject();
								jsonObject22.put("pid", "6001");
								json.put("msg.mb.price", jsonObject22);

							} else if (messageBase.getMessageId().equals(
									"msg.set.userinfo")) {
								MessageUserinfo msg = (MessageUserinfo) messageBase;
								msg.putjson(json);
							} else if (messageBase.getMessageId().equals(
									"msg.add.word")) {
								json.put(messageBase.getMessageId(),
										messageBase.getJsonArray());
							} else if (messageBase.getMessageId().equals(
									"msg.reg.account")) {
								// The registration email is sent under the key uid, alongside pwd.
								MessageRegister reg = (MessageRegister) messageBase;
								JSONObject json2 = new JSONObject();
								json2.put("uid", reg.getEmail());
								json2.put("pwd", reg.getPwd());
								json.put("msg.reg.account", json2);
							} else if(messageBase.getMessageId().equals(
									"msg.modify.password")){
								// Sends both the new password (npwd) and the current one (pwd).
								MessageMdPwd reg = (MessageMdPwd) messageBase;
								JSONObject json1 = new JSONObject();
								json1.put("npwd", reg.getNpwd());
								json1.put("pwd", reg.getPwd());
								json.put("msg.modify.password",json1);
							} else if (messageBase.getMessageId().equals(
									"msg.new.submit.noteorroot")) {
								MessageSubmit messageSubmit = (MessageSubmit) messageBase;
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("word",
										messageSubmit.getWord());
								jsonObject.put("content",
										messageSubmit.getContent());
								
								// Only non-null labels that are checked or valid are sent. For
								// example, a checked label with id 12 gives
								// {"isid":1,"tag":12,"flag":1}. A valid but unchecked label with
								// id 0 gives isid 0, its text as tag, and flag 0. tagarr is always
								// present, and it is empty when no label qualifies.
								JSONArray jsonArray = new JSONArray();
								List<Label> labels = messageSubmit.getLabels();
								if (labels != null && !labels.isEmpty()) {
									for (Label label : labels) {
										if (label != null
												&& (label.isCheck() || label
														.isValid())) {
											JSONObject jsonObject2 = new JSONObject();
											if (label.getId() > 0) {
												jsonObject2.put("isid", 1);
												jsonObject2.put("tag",
														label.getId());
											} else {
												jsonObject2.put("isid", 0);
												jsonObject2.put("tag",
														label.getLabel());
											}
											if (label.isCheck()) {
												jsonObject2.put("flag", 1);
											} else {
												jsonObject2.put("flag", 0);
											}
											jsonArray.put(jsonObject2);
										}
									}
								}
								jsonObject.put("tagarr",jsonArray);
								json.put("msg.new.submit.noteorroot",
										jsonObject);

							} else if (messageBase.getMessageId().equals(
									"msg.thumb.exampleenen")) {
								// Sends eid and type under msg.thumb.exampleenen.
								MessageThumb messageThumb = (MessageThumb) messageBase;
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("eid", messageThumb.getEid());
								jsonObject.put("type", messageThumb.getType());
								json.put("msg.thumb.exampleenen", jsonObject);
								
							} else if (messageBase.getMessageId().equals("msg.hotsoft.list")) {
								MessageHotSoftList messageHotSoftList = (MessageHotSoftList) messageBase;
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("id", messageHotSoftList.getId());
								json.put("msg.hotsoft.list", jsonObject);
							} else {

								// Any other ID uses getJsonObject. An empty object is substituted
								// for null, so the key is always present.
								JSONObject jsonObject = messageBase
										.getJsonObject();
								if (jsonObject == null) {
									jsonObject = new JSONObject();
								}
								json.put(messageBase.getMessageId(), jsonObject);
							}
						}
					}
				}
			}
			// This sits inside the try, so an exception anywhere above leaves reqparam out while
			// the base parameters are still returned.
			results.put("reqparam", URLEncoder.encode(json.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * Null messages are ignored. Messages keep their insertion order, which decides which one wins
	 * when two write the same key.
	 */
	public void addMessage(MessageBase msg) {
		if (msg != null) {
			if (messageList == null) {
				messageList = new ArrayList<MessageBase>();
			}
			messageList.add(msg);
		}
	}
}
