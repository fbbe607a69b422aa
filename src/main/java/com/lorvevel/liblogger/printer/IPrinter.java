/*
 * An implementation is set up through one of the init overloads, receives LogInfo entries through
 * print, and releases its output in destroy.
 */
package com.lorvevel.liblogger.printer;

import com.lorvevel.liblogger.LogInfo;

import java.util.HashMap;

/** A log output the logger hands every entry to. */
public interface IPrinter {
    boolean init(HashMap<String, String> config);

    boolean init(String printerName, HashMap<String, String> config);

    String getPrinterName();

    void print(LogInfo logInfo);

    void destroy();
}
