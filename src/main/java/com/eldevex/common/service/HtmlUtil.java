/*
 * Collects the src value of each image tag in an HTML body and maps it to a path under a given
 * folder.
 */
package com.eldevex.common.service;

import java.util.Hashtable;

public abstract class HtmlUtil {

	public HtmlUtil() {
	}

	public String parseImageName(String imageSrc, String string)
	{
	  int pos1 = imageSrc.indexOf(string);
	  String newValue = imageSrc.substring(pos1 + string.length(), imageSrc.length());
	  return newValue;
	}

	public Hashtable getImagesTable(String body, String imageFilePath)
	{
	  Hashtable htmlImagesTable = new Hashtable();
	  String imageSrcTagStart = "<img src=\"";
	  String imageSrcTagEnd = "\"";
	  int fromIndex = 0;
	  for(;;)
	  {
	   fromIndex = body.indexOf(imageSrcTagStart,fromIndex);
	   if (fromIndex == -1)
	   {
		return htmlImagesTable;
	   }
	   fromIndex += imageSrcTagStart.length();
	   int toIndex = body.indexOf(imageSrcTagEnd, fromIndex);
	   
	   String imageSrc = body.substring(fromIndex, toIndex);
	   // Example: src x/{ProductId}/a.png with path /img maps to /img/a.png, and a repeated src
	   // overwrites its earlier entry.
	   htmlImagesTable.put(imageSrc, imageFilePath + "/" + parseImageName(imageSrc, "{ProductId}/"));
	   
	   // Scanning resumes at the closing quote, past the tag just read.
	   fromIndex = toIndex;
	  }
	}
}
