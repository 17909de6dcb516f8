/*
 * Callbacks marking the start, each change and the end of alarms.
 */
package software.mitaza.caralarm.listeners;

public interface AlarmListener {

    void onStartAlarms();

    void onChangedAlarm();

    void onEndAlarms();

}
