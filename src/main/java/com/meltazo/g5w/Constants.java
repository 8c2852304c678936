/*
 * Collects fixed names for the rest of the app: a database name, version and table name, column
 * and preference keys, mode words, and builders that put a zone number into alarm text in many
 * languages. Most String fields here are public static but not final, so any code can reassign
 * them and later readers get the new value.
 */
package com.meltazo.g5w;

public class Constants {
	/**
	 * These and _ID through LANGUAGE are final; every other field can change at run time.
	 */
	public static final int VERSION = 1;
	public static final String DATABASE_NAME = "G5system.db";
	public static final String TABLE_NAME = "table_name";
	
	public static String RFIDNUM = "rfienum";
	public static String ONECRAD = "onecard";
	public static String ZONE1 = "zone1";
	public static String ZONE2 = "zone2";
	public static String ZONE3 = "zone3";
	public static String ZONE4 =  "zone4";
	public static String ZONE5 = "zone5";
	public static String ZONE6 = "zone6";
	public static String ZONE7 = "zone7";
	public static String ZONE8 = "zone8";
	public static String ZONE9 = "zone9";
	
	public static String STATUEALERT1 =  "statuealert1";
	public static String STATUEALERT2 = "statuealert2";
	public static String STATUEALERT3 = "statuealert3";
	public static String STATUEALERT4 = "statuealert4";
	public static String STATUEALERT5 = "statuealert5";
	
	/**
	 * Go by the values, not the names: ATHONE holds "ARM" and ARM holds "ATHOME".
	 */
	public static String ATHONE = "ARM";
	public static String ARM="ATHOME";
	public static String DISARM="DISARM";  
	public static String DIALOG="dialog"; 
	public static String InsideSiren = "insidesiren"; 
	public static String ALONEDELAY = "alonedelay"; 
	public static String ITEM1 = "ITEM1";
	public static String ITEM2 = "ITEM2";
	public static String ITEM3 = "ITEM3";
	public static String ITEM4 = "ITEM4";
	public static String DELAYTIME = "delaytime";
	public static String VOLUNM = "volunm";
	public static String RINGTIME = "ringtime";
	//MESSAGE INFO
	public static String ISMES1 = "ISMES1";
	public static String ISMES2 = "ISMES2";
	public static String ISMES3 = "ISMES3";
	public static String ISMES4 = "ISMES4";
	public static String ISMES5 = "ISMES5";
	//PASSWORD
	public static String PASSWORD = "password";   
	public static String ISNUM1 = "ISNUM1";
	public static String ISNUM2 = "ISNUM2";
	public static String ISNUM3 = "ISNUM3";
	public static String ISNUM4 = "ISNUM4";
	public static String ISNUM5 = "ISNUM5";
	public static final String _ID = "id";
	public static final String NUMBER1 ="number1"; 
	public static final String NUMBER2 = "number2";
	public static final String NUMBER3 = "number3";
	public static final String NUMBER4= "number4";
	public static final String NUMBER5 ="number5";
	public static final String HOST_NUMBER  = "host_number";
	public static final String HOST_NAME  = "host_name";
	public static final String LANGUAGE ="language";
	
	public static String APPNAME = "g5w";
	
	
	public static int Padding = 10;
	
	
	
	
	/**
	 * Each builder below returns alarm text for zone number i, with i placed where that language
	 * puts it; a trailing +"" adds nothing to the result.
	 */
	public static  String zonezh_2(int i){
		return "防区"+i+"报警";
	}
	
	/**
	 * zoneen_2(3) gives "Zone 3 alarm"; zonede_2, zonenl_2 and zoneda_2 return the same text.
	 */
	public static  String zoneen_2(int i){
		return "Zone "+i+" alarm";
	}
	public static  String zoneru_2(int i){
		return "Зона "+i+" тревога";
	}
	public static  String zonefr_2(int i){
		return "Alarme de la zone "+i+"";
	}
	public static  String zonede_2(int i){
		return "Zone "+i+" alarm";
	}
	public static  String zonenl_2(int i){
		return "Zone "+i+" alarm";
	}
	
	public static  String zoneit_2(int i){
		return "Allarme zona "+i+"";
	}
	
	public static  String zonees_2(int i){
		return "Alarma zone "+i+"";
	}
	
	public static  String zonept_2(int i){
		return "Alarme na zona "+i+"";
	}
	
	public static  String zoneda_2(int i){
		return "Zone "+i+" alarm";
	}
	public static  String zonept_pt_2(int i){
		return "Alarme Zona "+i+"";
	}
	public static  String zonesw_2(int i){
		return "Zone "+i+" larm";
	}
	public static  String zoneno_2(int i){
		return "Sone "+i+" alarm";
	}
	public static  String zonefi_2(int i){
		return "Vyöhyke "+i+" hälytys";
	}
	
	public static  String zonepl_2(int i){
		return "Strefa "+i+"";
	}
	public static  String zonesk_2(int i){
		return "Zóna "+i+" alarm";
	}
	public static  String zonebg_2(int i){
		return "Зона "+i+" аларма";
	}
	
	public static  String zonehu_2(int i){
		return "Riasztási Zóna "+i+"";
	}
	public static  String zonecs_2(int i){
		return "Zóna "+i+" Alarm";
	}
	public static  String zoneth_2(int i){
		// The text has two spaces before the number, so zoneth_2(5) shows a double gap ahead of 5.
		return "แจ้งเตือนจากโซน  "+i+"";
	}
	public static  String zonegr_2(int i){
		return "ΖΩΝΗ "+i+" ΣΥΝΑΓΕΡΜΟΣ";
	}
	
}
