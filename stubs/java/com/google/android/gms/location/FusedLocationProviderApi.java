// Stand-in for Google Play services' FusedLocationProviderApi: the last location is Android's
// LocationManager's newest last known fix among its providers, or null.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location ultima = null;
        for (String provider : lm.getAllProviders()) {
            // A provider without permission is skipped, whereas Play services throws
            // SecurityException instead.
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (ultima == null || l.getTime() > ultima.getTime())) {
                    ultima = l;
                }
            } catch (SecurityException e) {
                // sem permissão: esse provedor não conta
            }
        }
        return ultima;
    }
}
