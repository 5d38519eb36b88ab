package com.eldevex.common.sdk.org.metova.mobile.util.xml;

import com.eldevex.common.sdk.org.apache.commons.lang.StringEscapeUtils;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;

/**
 * This provides some helpful methods when writing XML.
 */
public class XmlStrings {
	
	/** XML Constants */
	public static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
	
	/*--------------------------------------* 
	 | 		Element Generation				|
	 *--------------------------------------*/
	
	/**
	 * This method will create an xml element string, and will
	 * return it as a String value.
	 */
	public static String getElementString(String name, String value){
		/* Here's the structure we're shooting for
		 * 	<name>value</name>
		 */
		
		/* Instantiate a string buffer so that we can create our xml element */
		StringBuffer stringBuffer = new StringBuffer();
		
		/* Append the preamble */
		stringBuffer.append("<");
		
		/* Append the name */
		stringBuffer.append(name);
		
		// A null value gives a self-closing element, <name/>, rather than an empty <name></name>.
		if (Text.isNull(value)){
			/* Since the value is null, we can make this a self-closing element */
			stringBuffer.append("/>");
		}
		else{
			/* We need to escape the value */
			String escapedValue = StringEscapeUtils.escapeXml(value);
			
			/* Complete the tag */
			stringBuffer.append(">");
			
			/* Append the value */
			stringBuffer.append(escapedValue);
			
			/* Close the tag */
			stringBuffer.append(closeTag(name));
		}

		/* Return the string buffer as a string */
		return stringBuffer.toString();
	}
	
	/**
	 * This method will create an xml element string, and will
	 * return it as a String value. It will also add an attribute
	 * to the element.
	 */
	public static String getElementWithAttrString(String name, String attribute, String attributeValue, String value){
		/* Here's the structure we're shooting for
		 * 	<name attribute="attributeValue">value</name>
		 */
		
		/* Instantiate a string buffer so that we can create our xml element */
		StringBuffer stringBuffer = new StringBuffer();
		
		/* Append the preamble */
		stringBuffer.append("<");
		
		/* Append the name */
		stringBuffer.append(name);
		
		/* Append a space for the attribute */
		stringBuffer.append(" ");
		
		/* Append the attribute */
		stringBuffer.append(attribute);
		
		/* Append the preamble for the value */
		stringBuffer.append("=\"");
		
		/* Append the escaped attribute value */
		stringBuffer.append(StringEscapeUtils.escapeXml(attributeValue));
		
		/* Append the postamble for the value */
		stringBuffer.append("\"");
		
		if (Text.isNull(value)){
			/* Since the value is null, we can make this a self-closing element */
			stringBuffer.append("/>");
		}
		else{
			/* We need to escape the value */
			String escapedValue = StringEscapeUtils.escapeXml(value);
			
			/* Complete the tag */
			stringBuffer.append(">");
			
			/* Append the value */
			stringBuffer.append(escapedValue);
			
			/* Close the tag */
			stringBuffer.append(closeTag(name));
		}

		/* Return the string buffer as a string */
		return stringBuffer.toString();
	}
	
	/*--------------------------------------* 
	 | 		XML Instance Generation			|
	 *--------------------------------------*/
	/**
	 * This method will generate an xml instance with the specified root element, and value.
	 * It will not add and children; however, 
	 * it will include a preamble (<?xml version = '1.0'?>).  
	 */
	public static String newElementInstance(String name, String value){
		StringBuffer stringBuffer = new StringBuffer();
		
		/* Add the XML version */
		stringBuffer.append("<?xml version = '1.0'?>\n");
		
		/* Get the element string */
		String element = getElementString(name, value);
		
		/* Add the element to our string buffer */
		stringBuffer.append(element);
		
		/* Return the instance as a string */
		return stringBuffer.toString();
	}
	
	/*--------------------------------------* 
	 | 		Helper Methods					|
	 *--------------------------------------*/
	/** 
	 * This method will remove the xml instance declaration
	 * from the beginning of the specified xml string. 
	 * @param xml
	 * @return the xml string minus the declaration.
	 */
	public static String removeXMLDeclaration(String xml)
    {
        // Null input yields an empty string rather than null.
        String toReturn = "";

        if(!Text.isNull(xml))
        {
            // Only the first "?>" is taken, so for "<?xml version='1.0'?><a/>" the result is
            // "<a/>"; a processing instruction before it would be cut instead.
            int index = xml.indexOf("?>");
            if(index == -1)
                toReturn = xml;
            else
                toReturn = xml.substring(index+2, xml.length());
        }

        return toReturn;
    }
	
	/**
	 * The name is not escaped or checked.
	 */
	public static String openTag(String name){
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("<");
		stringBuffer.append(name);
		stringBuffer.append(">");
		
		return stringBuffer.toString();
	}
	
	public static String closeTag(String name){
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append("</");
		stringBuffer.append(name);
		stringBuffer.append(">");
		
		return stringBuffer.toString();
	}
	
}
