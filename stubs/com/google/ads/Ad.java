// Stand-in for the ad SDK's Ad type: only what this app calls. It serves no ads.
package com.google.ads;

public interface Ad {
}
