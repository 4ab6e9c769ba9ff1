/*
 * Static helpers for copying text to the system clipboard and for checking numeric strings.
 */
package com.k.star.demo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class Util {

    public static void copyText(String value) {
        ClipboardManager clipboardManager = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, value);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static boolean isNumeric(String str) {
        // Accepts digits with an optional fractional part, so "12" and "3.5" match, while "-1",
        // ".5" and "1." do not.
        return str.matches("^[0-9]+(\\.[0-9]+)?$");
    }
}
