/*
 * Stand-in for Google Mobile Ads' OnInitializationCompleteListener (a plain stand-in that serves
 * no ad).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
