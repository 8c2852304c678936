/*
 * Holds static helpers that scale sizes from a 720x1280 design to the real screen, show a spinner
 * dialog that closes itself after Second seconds, and switch EditText colour on focus. Process,
 * Close and MyThread share the static dialog, thread and flag, so a second Process call replaces
 * the first one's dialog and thread.
 */
package com.meltazo.g5w;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class Constant {
   
	public static int displayWidth = 0;
	public static int displayHeight=0;
	
	// seconds until the progress dialog closes by itself
	public static int Second=0;
	
	public static String 	username;

	
	
	// scales a width given for a 720 px wide design
	public static int GetWidth(float width,float defaultwidth){

        // Example: GetWidth(101, 1080) gives 101/720*1080 = 151.5, plus 0.5 cut to 152.
        return (int) (width / 720 * defaultwidth + 0.5f);

    }
	// scales a height given for a 1280 px high design
	public static int GetHeight(float height,float defaultheight){

        // Example: GetHeight(20, 1920) gives 30 + 0.5, cut to 30.
        return (int) (height / 1280 * defaultheight + 0.5f);

    }
	
	/**
	 * Second has to be set before this call, since the thread sleeps Second*1000 ms; with Second
	 * at 0 the dialog closes almost at once.
	 */
	public static void Process(Context mContext)
	{
		    myprogress= new ProgressDialog(mContext);		             
		    myprogress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    myprogress.setMessage(mContext.getResources().getString(R.string.wait));
		    myprogress.setIndeterminate(false);
		    // Back cannot dismiss it; it ends through Close or the timer in MyThread.
		    myprogress.setCancelable(false);
			myprogress.show();
			flag = true;
			myThread = new MyThread();
			myThread.start();
	}
	

	
	
	public static void Close()
	{
		if(myprogress!=null && myprogress.isShowing())
		{
			 myprogress.cancel();
			   if (myThread != null) {
                // Clearing flag and interrupting wake the sleeping thread into its catch block, so
                // it ends without touching the dialog.
                flag = false;
                myThread.interrupt();
                myThread = null;
            }
		}
	}
	
	static  ProgressDialog myprogress;
	static MyThread myThread;
	 static boolean flag = false;  
	static class MyThread extends Thread 
	    { 
		@Override
		public void run() {
			try {
				Thread.sleep(Second*1000);
				if(flag)
				{
					if(myprogress!=null && myprogress.isShowing())
					{
						 myprogress.cancel();
						   if (myThread != null) {
		                    myThread.interrupt();
		                    myThread = null;
		                   }
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
	    } 
	
	
	// text turns white while the EditText has focus and black otherwise
	public static void IsChangeTextColor(final Context context,final EditText et){
		
		et.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					et.setTextColor(context.getResources().getColor(android.R.color.white));
				else
					et.setTextColor(context.getResources().getColor(android.R.color.black));
			}
		});
	}
}
