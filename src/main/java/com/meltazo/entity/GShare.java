/*
 * Stores lists in private SharedPreferences by wrapping each in a Serializable holder (ObjZone or
 * ObjUser), writing the holder with Java object serialization, Base64-encoding the bytes and
 * saving the text under one fixed key. Zone lists use the file named filename plus
 * Constants.APPNAME with key "oAuth_1". User lists use filename plus "1" with key "oAuth_2". Each
 * getter must therefore get the same filename as its setter. Reading reverses the steps, and
 * clearing affects only the zone file.
 */
package com.meltazo.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltazo.g5w.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class GShare {
	/**
	 * An IOException during serialization is swallowed and nothing is written, so the earlier
	 * stored value stays in place.
	 */
	public static void setShareZone(Context context,String filename,List<TypeZone> list) {
		SharedPreferences myShared = context.getSharedPreferences(filename + Constants.APPNAME, Context.MODE_PRIVATE);
		ObjZone oz = new ObjZone();
		oz.setTzObj(list);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(oz);
			String oAuth_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = myShared.edit();
			editor.putString("oAuth_1", oAuth_Base64);
			editor.commit();
		} catch (IOException e) {
		}
	}

	/**
	 * Any failure while decoding or deserializing is caught and the fresh ObjZone is kept, whose
	 * list was never set, so the caller gets null rather than an exception.
	 */
	public static List<TypeZone> getShareZone(Context context,String filname) {
		SharedPreferences myShared = context.getSharedPreferences(filname + Constants.APPNAME, Context.MODE_PRIVATE);
		String productBase64 = myShared.getString("oAuth_1", "");
		ObjZone oz = new ObjZone();
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		try {
			ObjectInputStream bis = new ObjectInputStream(bais);
			oz = (ObjZone) bis.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oz.getTzObj();
	}


	/**
	 * Clears every key in the zone file only; the user list, kept in the file ending in "1", is
	 * not touched.
	 */
	public static void getClearShare(Context context,String filename){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				filename + Constants.APPNAME, Context.MODE_PRIVATE);
		mySharedPreferences.edit().clear().commit();
	}

	/**
	 * Writes to a different file and key than setShareZone, so zone and user data never overwrite
	 * each other even with the same filename.
	 */
	public static void setUserName(Context context,String filename,List<TypeUser> list) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				filename + "1", Context.MODE_PRIVATE);
		ObjUser ou = new ObjUser();
		ou.setList(list);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(ou);
			String oAuth_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("oAuth_2", oAuth_Base64);
			editor.commit();
		} catch (IOException e) {
		}
	}

	/**
	 * As in getShareZone, a read failure returns the list of a new ObjUser, which is null.
	 */
	public static List<TypeUser> getUserName(Context context,String filename) {
		SharedPreferences myShared = context.getSharedPreferences(
				filename + "1", Context.MODE_PRIVATE);
		String productBase64 = myShared.getString("oAuth_2", "");
		ObjUser ou = new ObjUser();
		byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		try {
			ObjectInputStream bis = new ObjectInputStream(bais);
			ou = (ObjUser) bis.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ou.getList();

	}

	
}
