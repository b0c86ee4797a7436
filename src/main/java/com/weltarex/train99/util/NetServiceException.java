/*
 * A checked exception that writes its message to the Android error log under the tag leeErr as
 * soon as it is constructed, whether or not it is thrown. The variant with a cause also prints the
 * cause's stack trace, and the no-argument form logs nothing.
 */
package com.weltarex.train99.util;

import android.util.Log;

class NetServiceException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetServiceException() {
    }

    public NetServiceException(String error) {
        super(error);
        Log.e("leeErr", error);
    }

    public NetServiceException(String error, Exception e) {
        super(error, e);
        Log.e("leeErr", error);
        e.printStackTrace();
    }
}
