/*
 * Lets the user open a download page in the browser, or pick a .zip file and extract it into one
 * of two fixed directories. Each unzip button records the chosen destination in target and then
 * opens the file browser. The picked path comes back through onFileBrowseResult, which starts an
 * UnzipTask with the source and that destination. The task shows a dialog with a cancel button and
 * extracts entries on a background thread, publishing each file name to the dialog. It dismisses
 * the dialog when done and shows a toast if an exception ended the extraction.
 */
package com.selvira.zz.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvira.zz.R;
import com.selvira.zz.common.Common;
import com.selvira.zz.listener.FileBrowseListener;
import com.selvira.zz.task.ProgressDialogAsyncTask;
import com.selvira.zz.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OfflineActivity extends BaseActivity implements View.OnClickListener, FileBrowseListener {

    /**
     * Holds the latest task, so a second extraction can be refused while one runs and the running
     * one can be stopped on back.
     */
    private UnzipTask unzipTask;
    private static final String URL = "http://www.app-site.example/dl.html";
    private static final String UNZIP_AUDIO_TARGET = Common.ZE_PATH;
    private static final String UNZIP_PICTURE_TARGET = Common.ROOTPATH;

    /**
     * Set by an unzip button before the browser opens and read when its result arrives, so it
     * decides which destination the next extraction uses.
     */
    private String target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(R.string.page_offline);

        setContentView(R.layout.page_offline);

        findViewById(R.id.page_offline_download_audio).setOnClickListener(this);
        findViewById(R.id.page_offline_download_picture).setOnClickListener(this);
        findViewById(R.id.page_offline_unzip_audio).setOnClickListener(this);
        findViewById(R.id.page_offline_unzip_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_offline_download_audio) {
            Util.goBrowser(OfflineActivity.this, URL);
        } else if (id == R.id.page_offline_download_picture) {
            Util.goBrowser(OfflineActivity.this, URL);
        } else if (id == R.id.page_offline_unzip_audio) {
            target = UNZIP_AUDIO_TARGET;
            goFileBrowseActivity(".zip", this);
        } else if (id == R.id.page_offline_unzip_picture) {
            target = UNZIP_PICTURE_TARGET;
            goFileBrowseActivity(".zip", this);
        }
    }

    @Override
    public void onBackPressed() {
        // Only an unfinished task is signalled, and the activity closes right after without
        // waiting for the loop to notice.
        if (unzipTask != null && unzipTask.getStatus() != AsyncTask.Status.FINISHED) {
            unzipTask.cancel();
        }
        finish();
    }

    @Override
    public void onFileBrowseResult(String path) {
        File f = new File(path);
        if (f.getName().endsWith(".zip")) {
            // A file picked while an extraction is still running is ignored without a message, so
            // only one task writes at a time.
            if (unzipTask == null || unzipTask.getStatus() == AsyncTask.Status.FINISHED) {
                unzipTask = new UnzipTask();
                // The argument order matters because doInBackground reads params[0] as the zip
                // path and params[1] as the destination.
                unzipTask.execute(path, target);
            }
        } else {
            toast("请选择以.zip后缀名的文件");
        }
    }

    private class UnzipTask extends ProgressDialogAsyncTask<String, String, Void> implements DialogInterface.OnClickListener {

        private TextView unzip_filename;
        /**
         * Checked only before each entry, so an entry already being written is completed before
         * the loop stops.
         */
        private boolean cancel;
        /**
         * Set only when an exception escapes the extraction; stopping through the flag leaves it
         * false, so no failure toast appears.
         */
        private boolean failed;
        private Dialog dialog;

        public UnzipTask() {
            super(OfflineActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View v = getLayoutInflater().inflate(R.layout.page_offline_0, null);
            unzip_filename = (TextView) v.findViewById(R.id.page_offline_unzip_filename);
            AlertDialog.Builder b = new AlertDialog.Builder(OfflineActivity.this);
            b.setTitle("提示");
            b.setView(v);
            b.setNegativeButton("取消", this);
            dialog = b.create();
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The task still returns normally after the flag stops the loop, so this dismissal
            // runs in that case too.
            dialog.dismiss();
            if (failed) {
                toast("解压失败");
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            final String source = params[0];
            final String target = params[1];
            unzip(source, target);
            return null;
        }

        public void unzip(String src, String dest) {
            ZipInputStream is = null;
            try {
                is = new ZipInputStream(new FileInputStream(new File(src)));
                unzip(is, dest);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void unzip(ZipInputStream is, String dest) throws IOException {
            // The trailing separator stops a sibling such as /x/ab from passing the prefix test
            // for destination /x/a.
            String destPath = new File(dest).getCanonicalPath() + File.separator;
            while (true) {
                ZipEntry ze;
                if ((ze = is.getNextEntry()) == null || cancel) {
                    break;
                }
                String name = ze.getName();
                // For example, with destination /x/a an entry named ../b.txt becomes
                // /x/a/../b.txt, whose canonical form /x/b.txt fails the prefix test below.
                File file = new File(dest + "/" + name);
                // skip entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (ze.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parents are created because an archive can list a file without a separate
                    // entry for its directory.
                    file.getParentFile().mkdirs();
                    FileOutputStream os = new FileOutputStream(file);
                    try {
                        // The name is published before copying, so the dialog shows the file while
                        // its bytes are being written.
                        publishProgress(file.getName());
                        byte[] b = new byte[1024];
                        int len = 0;
                        // The stream reads only the current entry and stops at its end, so each
                        // pass of this loop copies exactly one entry.
                        while ((len = is.read(b)) > 0) {
                            os.write(b, 0, len);
                        }
                    } finally {
                        os.close();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0) {
                String filename = values[0];
                unzip_filename.setText(filename);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog has only a negative button, and pressing it just sets the flag checked by
            // the extraction loop.
            cancel();
        }

        public void cancel() {
            cancel = true;
        }
    }
}
