/*
 * Checks small app-wide rules under Robolectric, which lets Android classes run on the JVM: how
 * server date strings are reformatted for display, what text counts as empty, which password, user
 * and resting sensor values the preferences keep, and when the full-screen ad counter reports an
 * interstitial as due.
 */
package software.mitaza.caralarm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import software.mitaza.caralarm.model.SensorValuesModel;
import software.mitaza.caralarm.model.UserModel;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void serverDatesAreShownDayFirstWithoutSeconds() {
        // Seconds are dropped and the date parts reversed, so 2026-03-01 22:30:15 becomes
        // 01-03-2026 22:30.
        assertEquals("01-03-2026 22:30", DateFormatUtilities.getFormattedDate("2026-03-01 22:30:15"));
        // The placeholder for a missing date formats to an empty string instead of a date.
        assertEquals("", DateFormatUtilities.getFormattedDate(Constants.EMPTY_VALUE_DATE));
    }

    @Test
    public void blankTextCountsAsEmpty() {
        assertTrue(CheckEmptyTextUtil.isEmpty(null));
        // Spaces and newlines alone count as empty, while a letter between spaces does not.
        assertTrue(CheckEmptyTextUtil.isEmpty(" \n \n"));
        assertFalse(CheckEmptyTextUtil.isEmpty(" a "));
    }

    @Test
    public void preferencesKeepPasswordUserAndRestingValues() {
        PrefUtil.setPassword("pässwörd 1");
        assertEquals("pässwörd 1", PrefUtil.getPassword());

        // No user is stored at the start, and removeUser brings the preferences back to that
        // state.
        assertNull(PrefUtil.getUser());
        PrefUtil.setUser(new UserModel("3", "a@example.com", "", "7", "Ann"));
        assertEquals("a@example.com", PrefUtil.getUser().getEmail());
        PrefUtil.removeUser();
        assertNull(PrefUtil.getUser());

        assertNull(PrefUtil.getNormalSensorValues());
        PrefUtil.setNormalSensorValues(new SensorValuesModel(0.1, 0.2, 9.8));
        // Storing null after a reading keeps the earlier reading, as the z value 9.8 read back
        // shows.
        PrefUtil.setNormalSensorValues(null);
        assertEquals(9.8, PrefUtil.getNormalSensorValues().getZ(), 0);
    }

    @Test
    public void interstitialIsDueOnEveryThirdStart() {
        SettingsUtil settings = SettingsUtil.getInstance();
        assertFalse(settings.isNeedToShowAdMobBanner());
        // The ad becomes due only after two increments: false at the start, false after one, true
        // after two.
        settings.incrementFullScreenBannerCounter();
        assertFalse(settings.isNeedToShowAdMobBanner());
        settings.incrementFullScreenBannerCounter();
        assertTrue(settings.isNeedToShowAdMobBanner());
        // The update call makes the ad not due again, starting the count over.
        settings.updateFullScreenBannerCounter();
        assertFalse(settings.isNeedToShowAdMobBanner());
    }
}
