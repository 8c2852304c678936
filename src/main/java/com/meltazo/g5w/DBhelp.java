/*
 * Keeps one SQLite table, "table_name" in "G5system.db", that holds one row per host, keyed by
 * host_name and carrying host_number and a set of TEXT setting columns named through Constants. A
 * host row is created with insert, which fills only the name and number. Screens then read and
 * write single settings by host name through STATUE and UPDATE, or walk all rows through the
 * cursor from select. Every value is stored as text, and the single-value readers return the value
 * from the last row their query visits.
 */
package com.meltazo.g5w;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelp extends SQLiteOpenHelper{

	
	public DBhelp(Context context) {
		// Schema version 1; raising it makes onUpgrade run on existing installs, which drops every
		// stored host.
		super(context, "G5system.db", null, 1);
		
	}

	
	
	/**
	 * 创建数据库表
	 * 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) throws SQLException {
		// Every column except id is TEXT, so numeric settings such as the delay time are stored as
		// strings and parsed by callers; id is INTEGER PRIMARY KEY, so insert gets an id assigned
		// without supplying one.
		String sql = " CREATE TABLE " + "table_name" + " ( " +"id"+ " INTEGER PRIMARY KEY, " 
		+"host_name"+ " TEXT, " + "host_number"+ " TEXT, " 
		+"number1"+" TEXT, " 
		+"number2"+" TEXT, " 
		+"number3"+" TEXT, " 
		+"number4"+" TEXT, " 
		+"number5"+" TEXT, " 
		+Constants.ISMES1 + " TEXT, " 
		+Constants.ISMES2 + " TEXT, " 
		+Constants.ISMES3 + " TEXT, "
		+Constants.ISMES4 + " TEXT, " 
		+Constants.ISMES5 + " TEXT, " 
		+Constants.ISNUM1 + " TEXT, " 
		+Constants.ISNUM2 + " TEXT, " 
		+Constants.ISNUM3 + " TEXT, " 
		+Constants.ISNUM4 + " TEXT, " 
		+Constants.ISNUM5 + " TEXT, " 
		+Constants.RFIDNUM+ " TEXT, " 
		+Constants.ONECRAD+" TEXT, " 
		+Constants.ZONE1 + " TEXT, " 
		+Constants.ZONE2 + " TEXT, " 
		+Constants.ZONE3 + " TEXT, " 
		+Constants.ZONE4 + " TEXT, " 
		+Constants.ZONE5 + " TEXT, " 
		+Constants.ZONE6 + " TEXT, " 
		+Constants.ZONE7 + " TEXT, " 
		+Constants.ZONE8 + " TEXT, " 
		+Constants.ZONE9 + " TEXT, " 
		+Constants.STATUEALERT1 + " TEXT, " 
		+Constants.STATUEALERT2 + " TEXT, " 
		+Constants.STATUEALERT3 + " TEXT, " 
		+Constants.STATUEALERT4 + " TEXT, " 
		+Constants.STATUEALERT5 + " TEXT, "
		// the mark to express if siren is inside or not
		+Constants.InsideSiren+ " TEXT, "
		+Constants.ITEM3+ " TEXT, "
		+Constants.ITEM4 + " TEXT, "
		+Constants.DELAYTIME+ " TEXT, " 
		+Constants.RINGTIME+ " TEXT, " 
		+Constants.VOLUNM+ " TEXT, " 
		+"language"+" TEXT, " 
		+Constants.PASSWORD+ " TEXT, " 
		+Constants.DISARM+ " TEXT, " 
		+Constants.ARM+ " TEXT, " 
		+Constants.ATHONE+ " TEXT, " 
		+Constants.DIALOG+ " TEXT, " 
		+Constants.ALONEDELAY+ " TEXT"
		+ " ); ";
		
	         db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // Database has been updated, update the table accordingly
        String sql =   "drop table if exists "+ "table_name";
        // The table is dropped and rebuilt rather than altered, so all rows are lost on any
        // version change.
        db.execSQL(sql);
        onCreate(db);
	}
	
	//查询host_name
   public String Hostname () {
	   // Stays null when the table is empty; otherwise the loop overwrites it on each row, so the
	   // last row's host_name is returned.
	   String nums = null;
	   SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from table_name" , null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					
					int col1 =cursor.getColumnIndex("host_name");
					String num = cursor.getString( col1);
					nums = num;
		    } while(cursor.moveToNext());
		}
	}
		cursor.close();
		return nums;
	}
   
 //查询想要的一个字段  
   public String  STATUE (String gets,String filename) {
	   // Returns "" when no row has this host_name, but null when the row exists and the column
	   // was never written, e.g. a setting on a row made only by insert.
	   String num = "";
	   SQLiteDatabase db = this.getReadableDatabase();

		// gets goes in as a bare column name and filename inside a quoted literal, so callers must
		// pass the name with quotes already doubled, as Delay does through Strings.
		Cursor cursor = db.rawQuery("select "+gets+" from table_name where host_name='"+filename+"'" , null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					
					int col1 =cursor.getColumnIndex(gets);
					String nums = cursor.getString( col1);
					num = nums;
         	    }while(cursor.moveToNext());
                }
		}
		cursor.close();
		return num;
	}  
   
   public void UPDATE (String item,String itemvalue,String hostname) {
		    SQLiteDatabase db = this.getWritableDatabase(); 
			final String Uitem = item;
			final String Uvalue = itemvalue;
			// Only the value has its single quotes doubled here; the column name and hostname go
			// in as given, so hostname must arrive already escaped.
			String sql = "UPDATE table_name SET "+Uitem +" = '" +Uvalue.replace("'", "''")+ "' where host_name='"+hostname+"'" ;
			db.execSQL(sql);
   }
   
   //查询需要的host_name
   @SuppressWarnings("null")
public String Hostname(String phone,String gets) {
	   // Reads back the very column it filters on, so a match returns the searched value gets and
	   // no match returns "".
	   String num ="";
	   SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from table_name where "+phone+"=" + "'"+gets+"'"  , null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					
					int col1 =cursor.getColumnIndex(phone);
					String nums = cursor.getString( col1);
					num = nums;
	                    }while(cursor.moveToNext());
	                }
			}
			cursor.close();
			return num;
		}
   
   //update Hostname and hostnumber
   public void nameandnumber (String name ,String number,String id) {
	    SQLiteDatabase db = this.getWritableDatabase(); 
		final String  Hname = name;
		final String  Hnumber = number;
		final String idd = id;
		// Neither the name nor the number is escaped here, and the row is picked by id rather than
		// by host name.
		String sql = "UPDATE table_name SET host_name = '" +Hname+ "'," +"host_number"+ " = '" +Hnumber+ "' where id='"+idd+"'" ;
		db.execSQL(sql);
	}
   
   public Cursor select() {
	   SQLiteDatabase db = this.getReadableDatabase();
	   // The caller owns the returned cursor and must close it.
	   Cursor cursor = db.query("table_name", null, null, null, null, null, null);
	   return cursor;
	   
   }
	
	public void insert(String host_name, String host_number) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("host_name", host_name);
		cv.put("host_number", host_number);
		// Only name and number are set; every other column stays NULL until UPDATE writes it, and
		// nothing in the schema stops two rows sharing one host_name.
		db.insert("table_name", null, cv);
	}

	public void delete(String account) {
		 SQLiteDatabase db = this.getWritableDatabase();
		 String whereClause="host_name = ?";
		 String[] whereArgs={ account };
		 // Bound as a parameter, so the name needs no quote doubling; every row with that
		 // host_name is removed.
		 db.delete("table_name", whereClause, whereArgs);
	}

}
