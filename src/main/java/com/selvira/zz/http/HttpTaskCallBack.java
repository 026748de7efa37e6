/*
 * Callback for HttpTask. If endDismissDialog returns true, the dialog stays up until onPostExecute
 * has returned.
 */
package com.selvira.zz.http;

import com.selvira.zz.http.rsp.RspHandler;

public abstract interface HttpTaskCallBack
{
  public abstract void doInBackground(HttpReq... reqs);

  public abstract void onProgressUpdate(Object... progress);

  public abstract void onPostExecute(RspHandler result);
  
  public abstract boolean endDismissDialog();
}
