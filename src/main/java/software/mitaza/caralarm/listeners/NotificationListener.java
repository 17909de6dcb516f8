/*
 * Callbacks carrying car events by car id: alarm, new longitude and latitude, status string,
 * deletion, and a device's new default value.
 */
package software.mitaza.caralarm.listeners;

public interface NotificationListener {

    void onNotificationAlarm(int carId);

    void onNotificationLocation(int carId , double longitude , double latitude);

    void onNotificationStatus(int carId , String status);

    void onNotificationDeleteCar(int carId);

    void onNotificationDefaultDevice(int deviceId , int newDefault);

}
