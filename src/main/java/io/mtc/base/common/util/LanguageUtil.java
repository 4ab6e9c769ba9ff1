/*
 * Keeps the app's language choice. It reads a stored code through SPUtils and falls back to the
 * system locale when the stored code is the default, then maps that code to a header string, a
 * display name or a locale switch. setLanguage applies the chosen locale and relaunches the main
 * activity in a fresh task. A static field caches the header string between calls.
 */
package io.mtc.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import io.mtc.base.common.BaseConstants;
import io.mtc.base.common.R;

import java.util.Locale;

/**
 * description: 多语言工具类
 */
public class LanguageUtil {

    /**
     * Cached header value; empty means not yet resolved, so getHeaderLanguageString fills it on
     * first use.
     */
    private static String language = "";

    public static String getHeaderLanguageString() {
        // Resolves only while empty. After that the cached value is returned even if
        // setLanguageCode stores a new code, until setLanguage overwrites it. A code other than
        // the two known ones leaves it empty.
        if (TextUtils.isEmpty(language)) {
            int languageCode = getLanguageCode();
            if (languageCode == BaseConstants.CHINESE_CODE) {
                language = LANG_ZH_CN;
            } else if (languageCode == BaseConstants.ENGLISH_CODE) {
                language = LANG_EN;
            }
        }
        return language;
    }

    private static final String LANG_ZH_CN = "LANG_ZH_CN";
    private static final String LANG_EN = "LANG_EN";

    public static void setLanguage(Context context) {
        // This code is already resolved, because getLanguageCode replaces a stored default with
        // the system-language mapping.
        int code = getLanguageCode();
        //0：跟随系统，1：英文，2：简体中文
        switch (code) {
            case BaseConstants.ENGLISH_CODE:
                language = LANG_EN;
                applyLanguage(Locale.US, "com.k.star.demo.ui.MainActivity");
                break;
            case BaseConstants.CHINESE_CODE:
                language = LANG_ZH_CN;
                applyLanguage(Locale.CHINA, "com.k.star.demo.ui.MainActivity");
                break;
            case BaseConstants.LANGUAGE_DEFAULT_CODE:
                break;
        }
        initRefreshText(context);
    }

    /**
     * Applies the locale, then restarts the named activity as the only one of the task.
     */
    private static void applyLanguage(Locale locale, String activityClassName) {
        LanguageUtils.applyLanguage(locale);
        // CLEAR_TASK combined with NEW_TASK drops the existing back stack, so every screen is
        // rebuilt under the new locale. NEW_TASK is also needed to start an activity from the
        // application context.
        Intent intent = new Intent().setClassName(Utils.getApp(), activityClassName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Utils.getApp().startActivity(intent);
    }

    public static void initRefreshText(Context context){

    }

    /**
     * 获取当前语言：
     * 0：跟随系统，1：英文，2：简体中文
     */
    public static int getLanguageCode() {
        //保存的语言code
        int cacheLanguageCode = SPUtils.getInstance().getInt(BaseConstants.SP_LANGUAGE_CODE, BaseConstants.LANGUAGE_DEFAULT_CODE);
        if (cacheLanguageCode == BaseConstants.LANGUAGE_DEFAULT_CODE) {
            //没有保存，说明用户没有手动设置语言，跟随系统语言
            return getCurrentLanguageCode();
        }
        return cacheLanguageCode;
    }

    /**
     * 设置当前语言：
     *
     * @param languageCode 0：跟随系统，1：英文，2：简体中文
     */
    public static void setLanguageCode(int languageCode) {
        SPUtils.getInstance().put(BaseConstants.SP_LANGUAGE_CODE, languageCode);
    }

    /**
     * 获取语言名称
     *
     * @return
     */
    public static String getLanguageName() {
        int languageCode = getLanguageCode();
        String languageName = "";
        if (languageCode == BaseConstants.ENGLISH_CODE) {
            // 英语
            languageName = Utils.getApp().getString(R.string.english);
        } else if (languageCode == BaseConstants.CHINESE_CODE) {
            // 中文
            languageName = Utils.getApp().getString(R.string.chinese);
        }
        return languageName;
    }

    /**
     * 获取当前系统语言
     *
     * @return
     */
    public static int getCurrentLanguageCode() {
        //获取系统语言
        String language = Utils.getApp().getResources().getConfiguration().locale.getLanguage();
        // Matches on a substring of the locale's language code, e.g. "en" gives English. Every
        // language other than English, including Chinese, yields the Chinese code.
        if (language.contains("en")) {
            return BaseConstants.ENGLISH_CODE;
        } else if (language.contains("zh")) {
            return BaseConstants.CHINESE_CODE;
        } else {
            return BaseConstants.CHINESE_CODE;
        }
    }

}
