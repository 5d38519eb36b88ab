/*
 * Builds readable strings for string arrays, Vectors, SDK Maps and PersistableTables. Arrays and
 * Vectors become comma-separated lists, with markers for null and empty input. Maps become
 * indented key and value lines under type and size headers, and tables become arrow lines under a
 * size header.
 */
package com.eldevex.common.sdk.org.metova.mobile.util.text;

import com.eldevex.common.sdk.m.java.util.Iterator;
import com.eldevex.common.sdk.m.java.util.Map;
import com.eldevex.common.sdk.org.metova.mobile.persistence.PersistableTable;
import com.eldevex.common.sdk.org.metova.mobile.util.iterator.EnumerationIterator;

import java.util.Vector;

/**
 * Static helpers to format data as display strings.
 */
public class Formatter {

	/**
	 * Joins with ", ", so {"a","b"} gives "a, b"; a null element appends as "null".
	 */
	public static String toString(String[] strings) {
		String toString;
		
		if(strings == null) {
			toString = "(null)";
		} else if(strings.length == 0) {
			toString = "(0 length)";
		} else {
			// Seeding with the first element puts separators only between items.
			StringBuffer strbuf = new StringBuffer().append(strings[0]);

			for(int i = 1; i < strings.length; i++) {
				strbuf.append(", ").append(strings[i]);
			}

			toString = strbuf.toString();
		}

		return toString;
	}

	public static String toDisplayString(Map map) {
		return Formatter.toDisplayString(map, "\t");
	}
	
	/**
	 * The intent argument prefixes each header line, and a null map yields a fixed message
	 * instead.
	 */
	public static String toDisplayString(Map map, String intent) {
		if (map == null) return "map == null";
		
	    StringBuffer str = new StringBuffer(1024);
	    str.append(intent + "Type: " + map.getClass().getName() + Text.lineSeparator());
	    str.append(intent + "Size: " + map.size() + Text.lineSeparator());
	    str.append(intent + "Contents: ");
	
	    if (map.size() == 0) {
	        str.append("(empty)");
	    } else {
	        // Entry lines are indented one tab deeper than the headers.
	        intent += "\t";                
	        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
	            str.append(Text.lineSeparator());
	
	            Object key = iterator.next();
	            Object value = map.get(key);
	            String keyStr = (key == null) ? null : key.toString(); 
	            
	            // Try to do some quick formatting of the output for better readablilty
	            if (keyStr != null && keyStr.length() >= 13) {
	            	// Keys whose text is 13 or more characters are followed by ": " alone.
	            	str.append(intent + key + ": " + value);	
	            }
	            else {
	            	// Shorter keys, and a null key, get an extra tab before the value so that
	            	// values line up.
	            	str.append(intent + key + ": \t" + value);
	            }
	        }
	    }
	    
	    // A trailing line separator ends the output in both the empty and the filled case.
	    str.append(Text.lineSeparator());
	    
	    return str.toString();
	}
	
	public static String toDisplayString(Vector stringVector) {
		String toString;
		
		if(stringVector == null) {
			toString = "(null)";
		} else if(stringVector.size() == 0) {
			toString = "(0 length)";
		} else {
			// Calling toString on element 0 requires it to be non-null, while later elements are
			// appended as they are.
			StringBuffer strbuf = new StringBuffer(stringVector.elementAt(0).toString());

			for(int i = 1; i < stringVector.size(); i++) {
				strbuf.append(", ").append(stringVector.elementAt(i));
			}

			toString = strbuf.toString();
		}

		return toString;
	}
	
	/**
	 * The table must not be null, since size() is called at once. Keys come from its keys()
	 * enumeration wrapped as an Iterator, and each value is looked up by key and written as a
	 * tab-indented "key -> value" line.
	 */
	public static String toDisplayString(PersistableTable hashtable) {
		
			StringBuffer strbuf = new StringBuffer();
			
			strbuf.append("Map size:" + hashtable.size());
			strbuf.append("Values:\n");
			
			Iterator it = new EnumerationIterator(hashtable.keys());
			while (it.hasNext()) {
				Object key = it.next();
				Object value = hashtable.get(key);
				
				strbuf.append("\t" + key + " -> " + value + "\n");
			}

			String toString = strbuf.toString();
		
		return toString;
	}
}
