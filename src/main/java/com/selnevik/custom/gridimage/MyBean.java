/*
 * Holds an integer id with a list of string-keyed maps.
 */
package com.selnevik.custom.gridimage;

import java.util.ArrayList;
import java.util.HashMap;

public class MyBean {
	 
    public int id;

    public ArrayList<HashMap<String, String>> dataList;
 
}
