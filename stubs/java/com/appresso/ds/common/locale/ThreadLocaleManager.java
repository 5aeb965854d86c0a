// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): per-thread locale.
package com.appresso.ds.common.locale;

import java.util.Locale;

public class ThreadLocaleManager {

    private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

    /** The thread's locale, else Locale.getDefault(). */
    public static Locale get() {
        Locale locale = LOCALE.get();
        return locale != null ? locale : Locale.getDefault();
    }

    public static void set(Locale locale) {
        LOCALE.set(locale);
    }
}
