/*
 * Shows Android toasts. The two-argument show passes LENGTH_SHORT to the three-argument one. The
 * deprecated variant appends the result code and description to the text and shows it with
 * LENGTH_LONG.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

  public static void show(Context context, String text) {
    show(context, text, Toast.LENGTH_SHORT);
  }

  public static void show(Context context, String text, int duration) {
    Toast toast = Toast.makeText(context, text, duration);
    toast.show();
  }

  @Deprecated
  public static void show(Context context, String text, String resultCode, String resultDesc) {
    // String.valueOf turns a null text into "null", so the builder does not fail on it.
    text = new StringBuilder(String.valueOf(text))
        .append(" resultCode: ")
        .append(resultCode)
        .append(" desc: ")
        .append(resultDesc).toString();
    Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
    toast.show();
  }
}
