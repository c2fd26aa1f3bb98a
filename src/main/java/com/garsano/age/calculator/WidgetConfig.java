package com.garsano.age.calculator;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings stored under "<appWidgetId>_wid" as fields joined by "_": the background, number and
 * text colours, the image name, the repeat type and the time text. For example,
 * "-16777216_-256_-1_na_0_9" gives a black background, yellow number, white text, no image, all
 * days counted and the hour 9.
 */
class WidgetConfig {
  // Stored value split on "_"
  private String[] parts = null;
  
  public int getBackgroundColor() {
    // A missing field gives the default, but an empty or non-numeric one makes parseInt throw.
    return (parts != null && parts.length > 0) ? Integer.parseInt(parts[0]) : 0;
  }
  
  public String getRepeatType() {
    return (parts != null && parts.length > 4 && parts[4] != null && !parts[4].isEmpty()) ? this.parts[4] : "0";
  }
  
  public String getTimeText() {
    // The sixth piece is the rest of the stored value, so a time text may hold "_" too.
    return (parts != null && parts.length > 5 && parts[5] != null && !parts[5].isEmpty()) ? this.parts[5] : "";
  }
  
  public String getImageName() {
    return (parts != null && parts.length > 3 && parts[3] != null && !parts[3].isEmpty()) ? this.parts[3] : "na";
  }
  
  public int getNumberColor() {
    return (parts != null && parts.length > 1) ? Integer.parseInt(parts[1]) : 0;
  }
  
  public int getTextColor() {
    return (parts != null && parts.length > 2) ? Integer.parseInt(parts[2]) : 0;
  }
  
  public WidgetConfig(Context context, int appWidgetId) {
    String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(appWidgetId + "_wid", null);
    // At most six parts, the last one holding the rest; empty parts read as their defaults.
    if (stored != null)
      this.parts = stored.split("_", 6); 
  }
}
