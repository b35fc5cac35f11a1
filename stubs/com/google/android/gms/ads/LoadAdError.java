// Stand-in for Google Mobile Ads: the error type named by the load callbacks. Not the real SDK;
// loads always succeed here, so none is ever made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
