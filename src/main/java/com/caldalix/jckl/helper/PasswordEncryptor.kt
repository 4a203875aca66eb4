package com.caldalix.jckl.helper

import java.security.MessageDigest

/** The password as the backend receives it and the app keeps it: its MD5 digest in hex. */
object PasswordEncryptor {
    @JvmStatic
    fun encrypt(password: String): String =
        MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
}
