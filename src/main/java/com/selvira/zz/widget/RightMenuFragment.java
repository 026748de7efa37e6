/*
 * Side-menu fragment. It inflates the menu layout, sends clicks on its six items to their screens,
 * and on each resume shows the current user's avatar and VIP badge. onResume decodes the avatar
 * from its file when the file exists; otherwise it queues AvatarLoadTask on TaskExecutor, which
 * downloads the image and posts it back to the ImageView. avatarCache holds the shown bitmap
 * through a SoftReference and is cleared on pause and again before each reload. resumed is true
 * only between onResume and onPause.
 */
package com.selvira.zz.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.activity.AboutActivity;
import com.selvira.zz.activity.AccountActivity;
import com.selvira.zz.activity.MyWordStewardActivity;
import com.selvira.zz.activity.RecommendActivity;
import com.selvira.zz.activity.SetActivity;
import com.selvira.zz.activity.SysActivity;
import com.selvira.zz.config.TaskExecutor;
import com.selvira.zz.db.DBZZUser;
import com.selvira.zz.db.UserDao;
import com.selvira.zz.util.Util;
import com.selvira.zz.util.FileUtil;

import java.lang.ref.SoftReference;

import com.norretro.api.util.StrUtil;
import com.selvira.zz.vo.VoUser;

public class RightMenuFragment extends Fragment implements View.OnClickListener {
	ImageView avatar;
	/**
	 * Set by onResume or by the task's posted update, and dropped on each pause so the decoded
	 * bitmap is not held while the menu is hidden.
	 */
	SoftReference avatarCache = null;

	private TextView vipLabel;
	private boolean resumed = false;

	public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.recommend:
                startActivity(new Intent(getActivity(), RecommendActivity.class));
                break;
            case R.id.set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.syn:
            	Intent sysintent = new Intent(getActivity(), SysActivity.class);// 同步设置
                // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
                // stacking a second one; the same holds for the entry below.
                sysintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(sysintent);
                break;
            case R.id.my:
            	Intent intent = new Intent(getActivity(), MyWordStewardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.myaccount:
                // The call goes through the host activity, so the result with request code 0 is
                // delivered to that activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), AccountActivity.class), 0);
                break;		
          }
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.page_menu, null);

		view.findViewById(R.id.myaccount).setOnClickListener(this);
        view.findViewById(R.id.my).setOnClickListener(this);
        view.findViewById(R.id.set).setOnClickListener(this);
        view.findViewById(R.id.syn).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.recommend).setOnClickListener(this);
        avatar = (ImageView)view.findViewById(R.id.user_pic);
        vipLabel = (TextView)view.findViewById(R.id.vip);

		return view;
	}

	@Override
	public void onPause()
	{
	        super.onPause();
	        if (avatarCache != null)
	        {
	            avatarCache.clear();
	            avatarCache = null;
	        }
	        resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (avatarCache != null)
        {
            avatarCache.clear();
            avatarCache = null;
        }
        
        // Both views exist only after onCreateView has run; before that, resume only clears the
        // cache and sets the flag.
        if (vipLabel != null && avatar != null)
        {
            // A file already on disk is shown at once; without one, the download path below is
            // taken.
            String avatarPath = Util.getHeadPath(MDataBase.UID);
            if (FileUtil.exist(avatarPath))
            {
                avatarCache = new SoftReference(BitmapFactory.decodeFile(avatarPath));
                if (avatarCache != null)
                {
                    avatar.setImageBitmap((Bitmap)avatarCache.get());
                }
            }
            else
            {
                // The download is queued on TaskExecutor; the task hands its bitmap back through
                // the view, so the UI update runs on the UI thread.
                AvatarLoadTask task = new AvatarLoadTask(this);
                TaskExecutor.init();
                TaskExecutor.execute(task);  
            }

            
            UserDao.load();
            // The badge background is chosen again on every resume: on_8 for a VIP user, off_8
            // otherwise.
            if (UserDao.isVip(MDataBase.UID))
            {
                vipLabel.setBackgroundResource(R.drawable.on_8);
            }
            else
            {
                vipLabel.setBackgroundResource(R.drawable.off_8);
            }
        }
        resumed = true;
	}

	/**
	 * Downloads the current user's avatar from the address kept with the user (purl) into the
	 * avatar file, then shows it. Without a user or an address nothing happens.
	 */
	static class AvatarLoadTask implements Runnable {
		/**
		 * A strong, final reference, so the fragment stays reachable until the run ends.
		 */
		private final RightMenuFragment fragment;

		AvatarLoadTask(RightMenuFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// The UID is read once so that the blank check, the user lookup and the file path all
			// use the same value.
			String uid = MDataBase.UID;
			if (StrUtil.isBlank(uid)) {
				return;
			}
			VoUser user = DBZZUser.getInstance().getUser(uid);
			if (user == null || StrUtil.isBlank(user.getPurl())) {
				return;
			}
			String path = Util.getHeadPath(uid);
			// When the download reports failure, the current image is left as it is.
			if (!FileUtil.download(path, user.getPurl())) {
				return;
			}
			final Bitmap bitmap = BitmapFactory.decodeFile(path);
			// Read at this moment; it is null if the fragment's view was never created.
			final ImageView view = fragment.avatar;
			if (bitmap != null && view != null) {
				// The cache field and the ImageView are both set inside the posted runnable, on
				// the thread that owns the view.
				view.post(new Runnable() {
					@Override
					public void run() {
						fragment.avatarCache = new SoftReference(bitmap);
						view.setImageBitmap(bitmap);
					}
				});
			}
		}
	}
}
