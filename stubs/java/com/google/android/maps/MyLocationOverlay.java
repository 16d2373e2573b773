// Stand-in for the Maps v1 add-on's MyLocationOverlay (not served); the app only declares fields
// of this type.
package com.google.android.maps;

public class MyLocationOverlay {
}
