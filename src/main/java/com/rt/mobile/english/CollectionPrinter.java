/*
 * XLog printer: each line is flattened with the given flattener, timestamped when printed,
 * appended to a static list and echoed to standard output.
 */
package com.rt.mobile.english;

import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.Printer;

import java.util.ArrayList;

public class CollectionPrinter implements Printer {

    /**
     * Static, so it gathers lines from every printer instance for the life of the process. Each
     * entry starts with a newline, so joining the entries puts each on its own line.
     */
    public static ArrayList<String> logList = new ArrayList<>();
    private Flattener2 flattener;

    /**
     * @param flattener the flattener to flatten the log message
     */
    public CollectionPrinter( Flattener2 flattener) {
        this.flattener = flattener;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        long timestamp = System.currentTimeMillis();
        String logData = flattener.flatten(timestamp, logLevel, tag, msg).toString();
        logList.add("\n" + logData);
        System.out.println(logData);
    }
}
