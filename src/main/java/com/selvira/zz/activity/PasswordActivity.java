/*
 * Dialog-style screen that validates the old and new password fields, sends a modify-password
 * request on a background task, and on success stores the new password locally in encrypted hex
 * form. confirm() runs the checks in changePassword and starts a PasswordTask only when all of
 * them pass, while cancel() just closes the screen. The task passes the server's error text
 * through publishProgress. onPostExecute then shows a result toast and closes the screen whatever
 * the outcome.
 */
package com.selvira.zz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.dialog.DialogActivity;
import com.selvira.zz.http.HttpEngine;
import com.selvira.zz.http.HttpRsp;
import com.selvira.zz.http.req.ReqMessage;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.message.MessageMdPwd;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.DESCodec;
import com.selvira.zz.util.HexUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.InputStream;

import org.json.JSONObject;

public class PasswordActivity extends DialogActivity {

    private EditText old_password;
    private EditText new_password_0;
    private EditText new_password_1;
    /**
     * Trimmed values captured on the last confirm; the task receives them as parameters rather
     * than reading these fields.
     */
    private String old_password_text;
    private String new_password_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
    }

    @Override
    protected View contentView() {
        View v = getLayoutInflater().inflate(R.layout.page_password, null);
        old_password = (EditText) v.findViewById(R.id.page_password_old_password);
        new_password_0 = (EditText) v.findViewById(R.id.page_password_new_password_0);
        new_password_1 = (EditText) v.findViewById(R.id.page_password_new_password_1);
        return v;
    }

    /**
     * Checks run in order and stop at the first failure: old password non-empty and accepted by
     * Util.checkPwd, then the same for the new one, then the confirmation. Surrounding spaces are
     * trimmed away before any check.
     */
    private void changePassword() {
        old_password_text = old_password.getText().toString().trim();
        new_password_text = new_password_0.getText().toString().trim();
        String t = new_password_1.getText().toString().trim();
        if (old_password_text == null || old_password_text.length() <= 0) {
            Toast.makeText(PasswordActivity.this, "请正确填写旧密码！", Toast.LENGTH_SHORT).show();
        } else if (!Util.checkPwd(old_password_text)) {
            Toast.makeText(PasswordActivity.this, "密码不能有中文字符，长度为6-20.", Toast.LENGTH_SHORT).show();
        } else if (new_password_text == null || new_password_text.length() <= 0) {
            Toast.makeText(PasswordActivity.this, "请正确填写新密码！", Toast.LENGTH_SHORT).show();
        } else if (!Util.checkPwd(new_password_text)) {
            Toast.makeText(PasswordActivity.this, "密码不能有中文字符，长度为6-20.", Toast.LENGTH_SHORT).show();
        } else if (t == null || t.length() <= 0 || !StrUtil.equals(t, new_password_text)) {
            Toast.makeText(PasswordActivity.this, "两次密码不一致，请重新填写！", Toast.LENGTH_SHORT).show();
        } else {
            new PasswordTask().execute(old_password_text, new_password_text);
        }
    }

    @Override
    protected void confirm() {
        changePassword();
    }

    @Override
    protected void cancel() {
        finish();
    }

    private class PasswordTask extends ProgressDialogAsyncTask<String, String, Boolean> {
        public PasswordTask() {
            super(PasswordActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            show("提示", "请稍等...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            InputStream is = null;
            try {
                String old_password_text = params[0];
                String new_password_text = params[1];
                // The encrypted hex form is used only for the local database update; the request
                // below carries the values set on MessageMdPwd.
                byte[] b = new DESCodec().encrypt(new_password_text.getBytes("utf-8"), "DES_KEY_PLACEHOLDER".getBytes("utf-8"));
                String password = HexUtil.toHexString(b);
                ReqMessage req = new ReqMessage(true);
                MessageMdPwd mr = new MessageMdPwd();
                mr.setNpwd(new_password_text);
                mr.setPwd(old_password_text);
                req.addMessage(mr);
                HttpRsp rsp = new HttpEngine(null).httpPost(req, Util.isCmwap(MyApplication.MYAPPLICATION));
                if (rsp != null) {
                    is = rsp.getRspBodyStream();
                    String s = Util.getStreamString(is);
                    if (StrUtil.isNotBlank(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject != null) {
                            // Expects a body like {"msg.modify.password":{"ret":0}}. A non-zero
                            // ret is treated as failure, and that object's "msg" text is shown to
                            // the user.
                            JSONObject object = jsonObject.optJSONObject("msg.modify.password");
                            if (object.has("ret")) {
                                int ret = object.optInt("ret");
                                if (ret == 0) {
                                    // The local record for MDataBase.UID changes only after the
                                    // server reports ret 0.
                                    DBZZUser.getInstance().updatePwd(MDataBase.UID, password);
                                    return true;
                                } else {
                                    String msg = object.optString("msg");
                                    publishProgress(msg);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached on a null response, blank body, missing "ret", non-zero ret or any
            // exception.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Util.toast(PasswordActivity.this, "修改成功");
            } else {
                Util.toast(PasswordActivity.this, "修改失败");
            }
            dismiss();
            // The screen closes after both success and failure.
            PasswordActivity.this.finish();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                // Each published message gets its own toast.
                for (String s : values) {
                    Util.toast(PasswordActivity.this, s);
                }
            }
        }
    }
}
