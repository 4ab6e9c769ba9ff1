/*
 * Holds the key under which the language choice is stored and the integer codes for that choice.
 */
package io.mtc.base.common;

public class BaseConstants {

    public static final String SP_LANGUAGE_CODE = "language_code";

    public static final int LANGUAGE_DEFAULT_CODE = 0;

    public static final int ENGLISH_CODE = 1;

    public static final int CHINESE_CODE = 2;

}
