/*
 * Stores layout settings as text in a Properties table and reads them back as typed values: flags
 * as the text True or False, integers as decimal text, with false, an empty string or 0 for a
 * missing key.
 */
package com.MelmeVo;

import java.util.Properties;

public class LayoutProperties extends Properties
{

  public static final String KEY = "<Key>";

  public LayoutProperties() {}

  public LayoutProperties(String szKeyValue)
  {
    put(LayoutProperties.KEY, szKeyValue);
  }

  public boolean getFlag(String szKey)
  {
    boolean bValue = false;
    String szValue = getProperty(szKey);
    // Only the exact, case-sensitive text True reads as true, so true, TRUE or any other value
    // gives false.
    if (szValue != null)
      bValue = szValue.equals("True");
    return bValue;
  }
  public void setFlag(String szKey, boolean bValue)
  {
    put(szKey, bValue ? "True" : "False");
  }


  public String getStringValue(String szKey)
  {
    String szValue = getProperty(szKey);
    if (szValue == null)
      szValue = "";
    return szValue;
  }

  public int getIntValue(String szKey)
  {
    int iValue = 0;
    String szValue = getProperty(szKey);
    // Text that is not a whole number makes Integer.parseInt throw NumberFormatException to the
    // caller.
    if (szValue != null)
      iValue = Integer.parseInt(szValue);
    return iValue;
  }

  public void putIntValue(String szKey, int iValue)
  {
    put(szKey, String.valueOf(iValue));
  }


}
