/*
 * Upload request for the local new-word book that sends account and words.
 */
package com.selvira.zz.net;

import java.util.Map;

/**
 * 上传本地生词本(zc_syn_newwords)：account 是用户 id，words 是 NewWordSerializer 写出的 XML
 */
public class SyncNewWordRequest extends ApiRequest {

	public String words = null;
	public String account = null;

	public SyncNewWordRequest() {
		// The action name is given here directly, not through ApiActions.
		super("zc_syn_newwords");
	}

	@Override
	protected void addParams(Map<String, String> params) {
		put(params, "account", account);
		put(params, "words", words);
	}
}
