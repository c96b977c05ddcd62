/*
 * Holds one public string constant, DEVELOPER_KEY, for other code to read.
 */
package com.rt.mobile.english;

public class DeveloperKey {

  public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
