// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): argument checks.
package com.appresso.ds.common.fw;

public class Assert {

    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void notNullNorBlank(String value, String name) {
        if (value == null || value.trim().length() == 0) {
            throw new IllegalArgumentException(name + " must not be null nor blank");
        }
    }
}
