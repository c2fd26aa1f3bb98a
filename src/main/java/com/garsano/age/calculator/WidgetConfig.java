package com.garsano.age.calculator;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings stored under "<appWidgetId>_wid" as fields joined by "_", e.g.
 * "12_3_0_days_ff0000_Birthday" gives id 12, count 3, offset 0, unit "days", colour "ff0000",
 * label "Birthday".
 */
class WidgetConfig {
  // Stored value split on "_"
  private String[] parts = null;
  
  public int getWidgetId() {
    String[] arrayOfString = this.parts;
    // A missing field gives the default, but an empty or non-numeric one makes parseInt throw.
    return (arrayOfString != null && arrayOfString.length > 0) ? Integer.parseInt(arrayOfString[0]) : 0;
  }
  
  public String getColorCode() {
    String[] arrayOfString = this.parts;
    return (arrayOfString != null && arrayOfString.length > 4 && arrayOfString[4] != null && !arrayOfString[4].isEmpty()) ? this.parts[4] : "0";
  }
  
  public String getLabel() {
    String[] arrayOfString = this.parts;
    // The sixth piece is the rest of the stored value, so a label may hold "_" too.
    return (arrayOfString != null && arrayOfString.length > 5 && arrayOfString[5] != null && !arrayOfString[5].isEmpty()) ? this.parts[5] : "";
  }
  
  public String getUnit() {
    String[] arrayOfString = this.parts;
    return (arrayOfString != null && arrayOfString.length > 3 && arrayOfString[3] != null && !arrayOfString[3].isEmpty()) ? this.parts[3] : "na";
  }
  
  public int getCount() {
    String[] arrayOfString = this.parts;
    return (arrayOfString != null && arrayOfString.length > 1) ? Integer.parseInt(arrayOfString[1]) : 0;
  }
  
  public int getOffset() {
    String[] arrayOfString = this.parts;
    return (arrayOfString != null && arrayOfString.length > 2) ? Integer.parseInt(arrayOfString[2]) : 0;
  }
  
  public WidgetConfig(Context context, int appWidgetId) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(appWidgetId);
    stringBuilder.append("_wid");
    String str = PreferenceManager.getDefaultSharedPreferences(context).getString(stringBuilder.toString(), null);
    // At most six parts, the last one holding the rest; empty parts read as their defaults.
    if (str != null)
      this.parts = str.split("_", 6); 
  }
}
