/*
 * Shows version information held in MyApplication.MSGVER. With a new version, the page shows its
 * name and notes with an update button; otherwise it shows an up-to-date message and a return
 * button. One listener serves all three buttons: update opens the update address in a browser, and
 * every button then closes the page with a fade, as Back does.
 */
package com.selvira.zz.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvira.zz.MyApplication;
import com.selvira.zz.R;

public class VerDetailActivity extends BaseActivity{
    
    private TextView tv_update = null;
    /**
     * Created while the activity object is built, so it is ready before onCreate wires the
     * buttons.
     */
    private View.OnClickListener udtClickListener = new UrlClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verdetail);
        pageName = "VerDetailActivity";
        TextView tv_version = (TextView)findViewById(R.id.tv_version);
        TextView tv_detail = (TextView)findViewById(R.id.tv_detail);
        LinearLayout ll_hasnewver = (LinearLayout)findViewById(R.id.ll_hasnewver);
        tv_update = (TextView)findViewById(R.id.tv_update);
        tv_update.setOnClickListener(udtClickListener);
        //暂不更新
        findViewById(R.id.tv_nexttime).setOnClickListener(udtClickListener);
        //返回
        TextView tv_return = (TextView)findViewById(R.id.tv_return);
        tv_return.setOnClickListener(udtClickListener);
        
        // When MSGVER is null, no branch runs and the views keep their layout defaults.
        if(null != MyApplication.MSGVER){
            if(MyApplication.MSGVER.hasNewVer()){//有新版本
                ll_hasnewver.setVisibility(View.VISIBLE);
                tv_return.setVisibility(View.GONE);
                if(null != MyApplication.MSGVER.getVername()){
                    tv_version.setText("版本："+MyApplication.MSGVER.getVername());
                }
                if(null != MyApplication.MSGVER.getVerDetail()){
                    tv_detail.setText(MyApplication.MSGVER.getVerDetail());
                }
                tv_update.setText("立即更新");
            } else {
                tv_version.setText("当前已经是最新版本！");
                tv_detail.setVisibility(View.GONE);
                ll_hasnewver.setVisibility(View.GONE);
                tv_return.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
            // Called right after finish. 0 means no enter animation, and fade_out animates this
            // page leaving.
            this.overridePendingTransition(0, R.anim.fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Opens the address with ACTION_VIEW. A string no app can handle makes startActivity throw.
     */
    public static void openUrl(Context context, String url) {
        Uri src = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, src));
    }

    /**
     * 立即更新 opens the update address in a browser; 暂不更新 and 返回 close the page with the
     * same fade as Back.
     */
    static class UrlClickListener implements View.OnClickListener {
        private final VerDetailActivity activity;

        UrlClickListener(VerDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_update) {
                // The update address is opened only when a new version is reported and the address
                // is not null.
                if (MyApplication.MSGVER != null && MyApplication.MSGVER.hasNewVer()
                        && MyApplication.MSGVER.getUpdateUrl() != null) {
                    openUrl(activity, MyApplication.MSGVER.getUpdateUrl());
                }
            }
            // The page closes after every button, including after the browser is opened.
            activity.finish();
            activity.overridePendingTransition(0, R.anim.fade_out);
        }
    }
}
