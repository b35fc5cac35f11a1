// Stand-in for Google Mobile Ads: the error type named by FullScreenContentCallback. Not the real
// SDK; this stand-in never fails, so none is ever made.
package com.google.android.gms.ads;

public class AdError {
}
