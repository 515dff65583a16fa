// Stand-in for the AdMob SDK (not rebuilt): LoadAdError, the error a failed ad load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
