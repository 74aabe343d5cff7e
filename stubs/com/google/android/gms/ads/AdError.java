// Stand-in for the Google Mobile Ads SDK (not served with this API); see README.md, "Stand-ins".
package com.google.android.gms.ads;

public class AdError {
    private final String _message;

    public AdError(int code, String message, String domain) {
        _message = message;
    }

    public String getMessage() {
        return _message;
    }
}
