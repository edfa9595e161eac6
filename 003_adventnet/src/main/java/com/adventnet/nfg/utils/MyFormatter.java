/*
 * Formats each log record as a header line of its time, its level and the name of the thread doing
 * the formatting, followed by the message with its parameters filled in, then the stack trace of
 * any attached throwable.
 */
package com.adventnet.nfg.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/** The line format of logs/debug.txt: [date time] [LEVEL] [thread] message, then any stack trace. */
public class MyFormatter extends Formatter {

    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        // A new SimpleDateFormat is made for each record because that class is not thread-safe;
        // the thread name is that of the thread calling format, which may not be the one that
        // logged.
        sb.append('[').append(new SimpleDateFormat("dd MMM yyyy HH:mm:ss:SSS").format(new Date(record.getMillis()))).append("] [")
          .append(record.getLevel().getName()).append("] [").append(Thread.currentThread().getName()).append("] ")
          .append(formatMessage(record)).append(System.lineSeparator());
        if (record.getThrown() != null) {
            StringWriter trace = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(trace));
            sb.append(trace);
        }
        return sb.toString();
    }
}
