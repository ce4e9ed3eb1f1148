// Stand-in for the analytics library, whose server can't be had here: log keeps each event as one
// line of the app's files/payu_analytics, as the library does before it uploads them.
package com.payu.payuanalytics.analytics.model;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PayUAnalytics {
    private final File file;

    public PayUAnalytics(Context context) {
        file = new File(context.getFilesDir(), "payu_analytics");
    }

    public synchronized void log(String event) {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(event + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
