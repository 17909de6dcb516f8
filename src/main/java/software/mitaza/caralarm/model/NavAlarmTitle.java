/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package software.mitaza.caralarm.model;

public class NavAlarmTitle {
}
