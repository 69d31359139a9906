/*
 * Watches the SMS content provider and, on each change, reads the newest message from the last ten
 * minutes, cuts out the four characters that follow the "验证码" marker and hands them to the
 * registered listener, if one is set.
 */
package com.calvera.filter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

public class SmsObserver extends ContentObserver {  
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    private Context mContext;
    private SmsListener mListener;
    
    public SmsObserver(Context context, Handler handler) {  
        super(handler);  
        mContext = context;
    }  
    
    public void setListener(SmsListener listener){
    	mListener = listener;
    }
    
    @Override  
    public void onChange(boolean selfChange) {  
        // When the constructor received a non-null Handler, onChange runs on that handler's
        // thread, and so does the listener callback.
        super.onChange(selfChange); 
        getSmsFromPhone();
    }  
  
    public void getSmsFromPhone() {  
        ContentResolver cr = mContext.getContentResolver();  
        String[] projection = new String[] { "body" };
        String where = "date >  "  
                + (System.currentTimeMillis() - 10 * 60 * 1000);//10分钟
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)  
            return;  
        // Only the first row, which is the newest message, is examined.
        if (cur.moveToNext()) {  
        	String body = cur.getString(cur.getColumnIndex("body"));  
        	int index = body.indexOf("验证码");
        	// 只处理包含验证码且长度足够的短信
        	if (index >= 0 && body.length() >= index + 8) {
        		// Skips the three-character marker plus one separator: in "您的验证码：1234" the marker
        		// starts at 2, so characters 6 to 9 give "1234".
        		String smsbody = body.substring(index + 4, index + 8);  
        		if(mListener!=null){
        			mListener.getSms(smsbody);
        		}
        	}
        }  
        cur.close();
    }
    
    public interface SmsListener{
    	public void getSms(String sms);
    }
}
