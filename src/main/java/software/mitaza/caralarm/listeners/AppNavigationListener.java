/*
 * Callbacks to open a car's screen with its list position, or the drawer.
 */
package software.mitaza.caralarm.listeners;

import software.mitaza.caralarm.model.CarModel;

public interface AppNavigationListener {

    void goToCarScreen(CarModel car ,int position);

    void openDrawer();

}
