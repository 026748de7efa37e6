/*
 * Opens the study helper for one course, and fetches the course from the server first when the
 * local CourseCache does not have it. onCreate takes the course id from the tid extra, and the
 * handled flag keeps that from happening twice. When checkLogin returns true the load waits for
 * onActivityResult. loadCourse either starts StudyHelperActivity at once with the cached word book
 * or runs a LoadingTask, whose answer reaches onResponse; onResponse saves the book and starts the
 * same page. Opening the helper or a failed fetch finishes this activity.
 */
package com.selvira.zz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selvira.zz.R;
import com.selvira.zz.manage.MDataBase;
import com.selvira.zz.command.Command;
import com.selvira.zz.command.CourseInfoRequest;
import com.selvira.zz.db.CourseCache;
import com.selvira.zz.net.Commands;
import com.selvira.zz.net.LoadingTask;
import com.selvira.zz.net.Request;
import com.selvira.zz.net.response.ResponseListener;
import com.selvira.zz.net.request.HttpRequest;
import com.selvira.zz.net.response.Response;
import com.selvira.zz.net.response.ResponseBody;
import com.selvira.zz.net.response.ResponseHeader;
import com.selvira.zz.util.DialogUtils;
import com.selvira.zz.vo.WordBook;
import com.norretro.api.util.ApiChecker;

import java.util.List;

public class AssistActivity extends BaseActivity implements ResponseListener {
  private String courseId = null;

  /**
   * Set once the first intent is handled; from then on onNewIntent ignores any new intent.
   */
  private boolean handled = false; // 已经处理标志

  private void loadCourse(String courseVersion, String courseId) {
    // An empty id does nothing: no request is sent, no page opens, and this activity stays open.
    if (ApiChecker.isNotEmpty(courseId)) {
      CourseCache.getInstance();
      WordBook vowordBook = CourseCache.findWordBook(courseVersion, courseId);
      if (vowordBook == null) {
        HttpRequest httpRequest = new HttpRequest(false);
        CourseInfoRequest request = new CourseInfoRequest();
        request.setCourseId(courseId);
        httpRequest.addCommand(request);

        LoadingTask loadingTask = new LoadingTask(this, this, "正在获取课程详情，请稍候...", false);
        loadingTask.execute(new Request[] {httpRequest});
      } else {
        Intent intent = new Intent(AssistActivity.this, StudyHelperActivity.class);
        intent.putExtra("vowordbook", vowordBook);
        intent.putExtra("frompage", "AssistActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.scale);
        finish();
      }
    }
  }

  /**
   * 打开某一类别(课程id, 同"tid")的课程; withLogin为true时先像onCreate一样经checkLogin,
   * 通过时交给onActivityResult加载.
   */
  public final void openCategory(String tid, boolean withLogin) {
    courseId = tid;
    if (withLogin && checkLogin(getIntent())) {
      return;
    }
    loadCourse(MDataBase.UID, courseId);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 2001 lets the deferred load run with the courseId stored before checkLogin; any
    // other result closes this page.
    if (2001 == resultCode) {
      loadCourse(MDataBase.UID, courseId);
    } else {
      finish();
    }
  }

  @Override
  public final boolean allowRetry() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageName = "AssistActivity";
    if (!handled) {
      Intent intent = this.getIntent();
      if (intent != null) {
        courseId = intent.getStringExtra("tid");
      }
      if (!checkLogin(intent)) {
        loadCourse(MDataBase.UID, courseId);
      }
      handled = true;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (!handled) {
      if (intent != null) {
        courseId = intent.getStringExtra("tid");
      }
      if (!checkLogin(intent)) {
        loadCourse(MDataBase.UID, courseId);
      }
      handled = true;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public final void onResponse(Response response) {
    if (response != null && response.getHeader() != null) {
      ResponseHeader header = response.getHeader();
      String cmd = header.getCommand();
      // Only a GET_COURSE header with code 0 is accepted; the body is then searched for the
      // msg.get.course command that carries the word book.
      if (cmd != null && cmd.equals(Commands.GET_COURSE) && header.getCode() == 0) {
        ResponseBody responseBody = (ResponseBody) response.getBody();
        if (responseBody != null) {
          List commands = responseBody.getCommands();
          if (commands != null && commands.size() > 0) {
            for (int i = 0; i < commands.size(); i++) {
              Command command = (Command) commands.get(i);
              if (command != null && command.getName().equals("msg.get.course")) {
                WordBook vowordBook = ((CourseInfoRequest) command).getWordBook();
                if (vowordBook != null) {
                  // The book is tagged with the current MDataBase.UID before caching, and the
                  // helper opens only if CourseCache.saveWordBook reports success.
                  vowordBook.setUid(MDataBase.UID);
                  CourseCache.getInstance();
                  if (CourseCache.saveWordBook(vowordBook, false)) {
                    Intent intent = new Intent(AssistActivity.this, StudyHelperActivity.class);
                    intent.putExtra("vowordbook", vowordBook);
                    intent.putExtra("frompage", "AssistActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.scale);
                    finish();
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached when any check above fails, including a failed save, so the error is shown and this
    // page closes.
    DialogUtils.showToast(this, "获取课程失败，请重试!");
    this.finish();
  }
}
