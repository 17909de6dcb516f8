package software.mitaza.caralarm.model;

/**
 * A car's position as a push message carries it: {"latitude":..,"longitude":..}.
 */
public class LocationModel {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
