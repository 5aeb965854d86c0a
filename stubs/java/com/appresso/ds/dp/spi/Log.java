// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the host's log; each level writes one line to standard error.
package com.appresso.ds.dp.spi;

public class Log {

    public void error(String message) {
        write("ERROR", message);
    }

    public void warn(String message) {
        write("WARN", message);
    }

    public void info(String message) {
        write("INFO", message);
    }

    public void finfo(String message) {
        write("FINFO", message);
    }

    public void finest(String message) {
        write("FINEST", message);
    }

    public void debug(String message) {
        write("DEBUG", message);
    }

    private void write(String level, String message) {
        System.err.println("[" + level + "] " + message);
    }
}
