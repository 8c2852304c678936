/*
 * Keeps one remembered password in the private preferences file "Data" under the key "password",
 * plus three static fields shared across the process. Setting stores the text, clearing stores
 * null, and isJizhumima reports whether a value is present. Every method opens the file itself, so
 * any Context works.
 */
package com.meltazo.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class UnitSuo {
	public static int cishu=1;		//次数
	public static boolean shuru=false;	//记录是否有输入数据
	public static String account = "";
	
	public static void setJizhumima(Context context,String password){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);  
	 	SharedPreferences.Editor editor = mySharedPreferences.edit();  
        editor.putString("password", password);  //用putString的方法保存数据  
        editor.commit();
	}
	
	/**
	 * SharedPreferences treats a null string as removing the key, so afterwards getJizhumima
	 * returns null and isJizhumima returns false.
	 */
	public static void setBujizhumima(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);  
	 	SharedPreferences.Editor editor = mySharedPreferences.edit();  
        editor.putString("password", null);  //用putString的方法保存数据  
        editor.commit();
	}
	
	public static String getJizhumima(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);  
		String data=mySharedPreferences.getString("password", null);
		return data;
	}
	
	/**
	 * True for any stored string, including an empty one; only a missing key gives false.
	 */
	public static boolean isJizhumima(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences("Data", Context.MODE_PRIVATE);  
		String data=mySharedPreferences.getString("password", null);
		if(data!=null) {
			return true;
		}else {
			return false;
		}

	}
	
	
}
