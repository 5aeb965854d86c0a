// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): codecs.
package com.appresso.ds.common.fw.util;

import java.io.IOException;

public class Codec {

    public static class Base64 {

        public static byte[] decode(String text) throws IOException {
            try {
                return java.util.Base64.getMimeDecoder().decode(text);
            } catch (IllegalArgumentException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }
}
