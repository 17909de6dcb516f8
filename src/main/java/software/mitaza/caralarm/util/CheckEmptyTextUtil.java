/*
 * Treats null, empty and whitespace-only text as empty, including text made only of newlines.
 */
package software.mitaza.caralarm.util;

import android.text.TextUtils;

public class CheckEmptyTextUtil {

  public static boolean isEmpty(String text) {
    if (text == null) {
      return true;
    }
    text = text.replace('\n', ' ');
    text = text.trim();
    return TextUtils.isEmpty(text);
  }
}
