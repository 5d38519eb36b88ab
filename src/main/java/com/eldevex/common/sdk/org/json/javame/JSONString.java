package com.eldevex.common.sdk.org.json.javame;

/**
 * The <code>JSONString</code> interface specifies a <code>toJSONString</code>
 * method, which should return a string containing a valid JSON-encoded text
 * representation of the object implementing this interface. The representation
 * should follow the JSON syntax rules specified on the JSON Web site
 * (http://www.json.org/). Objects which need a more specific control over how
 * they are written as JSON text may implement this interface to write themselves
 * as appropriate without having to be rewritten by the {@link JSONWriter} methods.
 */
public interface JSONString {
  /**
   * Creates a string containing the object serialized as JSON. The representation
   * must be compliant with the JSON syntax rules specified on the JSON Web site
   * (http://www.json.org/).
   * 
   * @return string
   */
  String toJSONString();
}
