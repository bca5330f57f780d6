// Stand-in for the ad SDK's request: only what this app calls. It serves no ads.
package com.google.ads;

public class AdRequest {

    public enum ErrorCode { NO_FILL }
}
