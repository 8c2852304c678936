package com.selnevik.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings kept as one comma-separated string.
 */
public class StringUtils {
	private static final String SEPARATOR = ",";

	public static List<Object> StringToList(String str) {
		List<Object> list = new ArrayList<Object>();
		for (String item : str.split(SEPARATOR)) {
			if (item.length() != 0) {
				list.add(item);
			}
		}
		return list;
	}

	public static String ListToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String item : list) {
			if (sb.length() != 0) {
				sb.append(SEPARATOR);
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
