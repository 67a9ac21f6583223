/*
 * Reads an asset whole as UTF-8 text.
 */
package com.telvito.qyyz.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public final class Util {
    private Util() {
    }

    /** The text of a file in the app's assets. */
    public static String getDataFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole stream one token; an empty file has none and gives
            // an empty string.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            // Read failures become unchecked, carrying the file name.
            throw new IllegalStateException(fileName, e);
        }
    }
}
