/*
 * Button that, when clicked, builds a URL from baseUrl plus query pairs for the
 * semicolon-separated keys, looking up each key's value in the XmlHandler. It stores the URL as
 * the clicked view's tag and passes the view to ZOnClickEvent.send; nothing is sent when baseUrl
 * is null.
 */
package com.selvira.zz.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.selvira.zz.R;
import com.selvira.zz.event.ZOnClickEvent;
import com.selvira.zz.manage.XmlHandler;

public class ZButton extends Button implements View.OnClickListener{
    private XmlHandler xh = null;
    private String[] ins = null;
    private String baseUrl = null;
    
    public ZButton(Context context, XmlHandler xh, String baseUrl, String in){
        super(context);
        this.xh = xh;
        this.baseUrl = baseUrl;
        if(in != null){
            // Keys are split on ';'; with a null argument no pairs are appended.
            this.ins = in.split(";");
        } 
        setBackgroundResource(R.drawable.page_vip_purchase);
        setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        String url = getKeyValue();
        if(baseUrl != null){
            // Without keys or a handler, the tag is baseUrl alone.
            v.setTag(url == null ? baseUrl : baseUrl + url);
            ZOnClickEvent.send(v);
        }
    }
    
    /**
     * Example: keys "a;b" with values 1 and none give "&a=1&b=", which is appended directly to
     * baseUrl. Returns null when the handler or keys are missing.
     */
    private String getKeyValue(){
        String nUrl = null;
        if(xh != null && ins != null){
            int l = ins.length;
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<l; i++){
                String key = ins[i];
                String value = xh.getValue(key);
                if(i == 0){
                    sb.append('&');
                }
                sb.append(key).append('=').append(value == null ? "" : value);
                if(i<l -1){
                    sb.append('&');
                }
            }
            nUrl = sb.toString();
        }
        return nUrl;
    }
}
