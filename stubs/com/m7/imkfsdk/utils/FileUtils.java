/*
 * Replacement of the file helpers of the 7moor customer-service module (com.m7.imkfsdk, a closed
 * vendor SDK): the two calls the app makes.
 */
package com.m7.imkfsdk.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {

    private FileUtils() {}

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
