/*
 * Stand-in for Google Mobile Ads' InitializationStatus (a plain stand-in that serves no ad).
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
