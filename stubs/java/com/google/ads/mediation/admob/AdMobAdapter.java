// Stand-in for the AdMob SDK (not rebuilt): AdMobAdapter, the key under which request extras are given.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
