package software.mitaza.caralarm.model;

/**
 * One accelerometer reading, or the resting values averaged from several, on the x, y and z axes.
 */
public class SensorValuesModel {
    private double x;
    private double y;
    private double z;

    public SensorValuesModel(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
