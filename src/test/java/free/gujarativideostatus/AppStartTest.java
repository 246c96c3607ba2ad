/*
 * Checks that app start fetches the config from the test content server and stores its links,
 * version value and ad flag in MyPref.
 */
package free.gujarativideostatus;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AppStartTest extends AppTestCase {

    @Test
    public void appStartStoresTheFetchedConfig() {
        waitForConfig();
        assertEquals("http://127.0.0.1:18473/feed", prefs().getString("Gujarati", null));
        assertEquals("http://127.0.0.1:18473/promoted", prefs().getString("Promoted", null));
        assertEquals("http://127.0.0.1:18473/", prefs().getString("Promoted_prelink", null));
        assertEquals("12", prefs().getString("playStoreVersionCode1", null));
        // The default here is true, so the assertion passes only if a stored false was read.
        assertFalse(prefs().getBoolean("gujarati_ad_status", true));
    }
}
