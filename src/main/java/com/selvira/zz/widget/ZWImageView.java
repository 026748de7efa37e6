/*
 * Image view that shows a picture from a local file path, downloading it first when the file does
 * not exist. setImageResource records the path, then either decodes the file at once or queues the
 * URL with a DownloadEng and registers a listener. When a download finishes, the listener posts
 * its path to a Handler. The Handler decodes and shows the file only if that path is still the one
 * last requested.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvira.zz.http.Download;
import com.selvira.zz.http.DownloadEng;
import com.selvira.zz.http.DownloadEngListener;
import com.selvira.zz.util.FileUtil;

public class ZWImageView extends ImageView{
    
    /**
     * Path last requested; the Handler compares finished downloads against it, and the empty start
     * value matches no download.
     */
    private String path = "";
    
    public ZWImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bound to the thread that builds the view, normally the main thread, so setImageBitmap runs
     * there even if downloadFinish is called on another thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 仅当下载完成的文件仍是当前要显示的图片时才显示
                    String p = (String)msg.obj;
                    // Drops results for earlier requests, so a slow old download cannot replace a
                    // newer image.
                    if(p.equals(path) && FileUtil.exist(path)){
                        setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    break;
    
                default:
                    break;
            }
        }
    };
    
    private DownloadEngListener dlListener = new DownloadEngListener(){

        @Override
        public void downloadFinish(Download dl) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = dl.getPath();
            handler.sendMessage(msg);
        }

        @Override
        public void contentReceived(Download dl, int progress, int filesize) {
        }

        @Override
        public void downloadStateChanged(Download dl) { 
        }
        
    };

    public void setImageResource(String path, String url, DownloadEng dlEng){
        this.path = path;
        // When the file exists, the bitmap is decoded on the calling thread.
        if(FileUtil.exist(path)){
            setImageBitmap(BitmapFactory.decodeFile(path));
        }else{
            if(dlEng != null){
                dlEng.addReq(url, path, false, 0);
                dlEng.addDLListener(dlListener);
            }
        }
    }
}
