// Stand-in for Google's Mobile Ads SDK, which no registry here serves: the status handed to the
// listener, with no members, as onsA440 reads none.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
