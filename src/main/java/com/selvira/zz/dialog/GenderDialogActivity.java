/*
 * Dialog that lets the current user switch gender with a radio group and saves the change as soon
 * as it is made, with no confirm or cancel step. contentView loads the user by MDataBase.UID and
 * preselects the matching button. Each change updates the shared user field and sends a
 * ReqModifyDetail through HttpTask. onPostExecute then writes the user to DBZZUser and closes the
 * dialog.
 */
package com.selvira.zz.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.selvira.zz.R;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.http.HttpReq;
import com.selvira.zz.http.HttpTask;
import com.selvira.zz.http.HttpTaskCallBack;
import com.selvira.zz.http.req.ReqModifyDetail;
import com.selvira.zz.http.rsp.RspHandler;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.vo.VoUser;
import com.norretro.api.util.StrUtil;

public class GenderDialogActivity extends DialogActivity implements RadioGroup.OnCheckedChangeListener, HttpTaskCallBack{
	
	private RadioGroup gender;
	private VoUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		deleteCancel();
		deleteConfirm();
		
	}

	@Override
	protected View contentView(){
		View view = getLayoutInflater().inflate(R.layout.page_dialog_10, null);
		gender =(RadioGroup) view.findViewById(R.id.page_account_detail_gender);
		user = DBZZUser.getInstance().getUser(MDataBase.UID);
		// Any sex value other than "M", null included, preselects female.
		if(StrUtil.equals(user.getSex(), "M"))
			gender.check(R.id.page_account_detail_male);
		else
			gender.check(R.id.page_account_detail_female);
		// The listener is attached after the initial check, so preselecting the stored value does
		// not send a request.
		gender.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	protected void confirm() {
	}

	@Override
	protected void cancel() {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.page_account_detail_male)
			user.setSex("M");
		else
			user.setSex("F");
		// The request carries nick, birth, phone and sex from the user object, not only the
		// changed field.
		ReqModifyDetail req = new ReqModifyDetail();
		req.n_nick = user.getUname();
		req.n_birth = user.getBirth();
		req.n_tel = user.getMoblile();
		req.n_sex = user.getSex();
		new HttpTask(this, this).execute(req);
	}

	@Override
	public void onProgressUpdate(Object... values) {
		
	}

	@Override
	public void doInBackground(HttpReq... req){
		
	}

	@Override
	public void onPostExecute(RspHandler rspHandler) {
		DBZZUser.getInstance().addOrUpdate(user, false, true);
		finish();
	}

	@Override
	public boolean endDismissDialog() {
		return false;
	}

}
