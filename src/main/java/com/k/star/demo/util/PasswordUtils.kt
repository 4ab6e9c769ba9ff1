/*
 * Maps a password to its MD5 hex string through EncryptUtils.
 */
package com.k.star.demo.util

import com.blankj.utilcode.util.EncryptUtils

class PasswordUtils {
    companion object {

        fun encryptPassword(password: String): String {
            return EncryptUtils.encryptMD5ToString(password)
        }

    }
}
