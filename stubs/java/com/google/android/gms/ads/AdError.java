// Stand-in for the AdMob SDK (not rebuilt): AdError, the error a full-screen ad reports when it cannot show.
package com.google.android.gms.ads;

public class AdError {
}
