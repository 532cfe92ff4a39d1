/*
 * Checks AnalyticsWrapper under Robolectric: the shared instance keyed to the package name, that
 * each logging call records one event, that events can be queried by name, that a second wrapper
 * from create keeps its own app id, user id and counts, and that events for an app id are kept
 * only after setAnalyticsEnabled.
 */
package tool.video.zoomcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import analytics.AnalyticsWrapper;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds an event bundle whose k value is the name plus "-v", so "save" gives "save-v"; appId
     * may be null.
     */
    private static Bundle event(String name, String appId) {
        Bundle b = new Bundle();
        b.putString("event_name", name);
        b.putString("app_id", appId);
        b.putString("k", name + "-v");
        return b;
    }

    @Test
    public void wrapperLogsEventsAndUserPropertiesAndAnswersQueries() {
        AnalyticsWrapper analytics = AnalyticsWrapper.getInstance(app);
        assertSame(analytics, AnalyticsWrapper.getInstance(app));
        String id = app.getPackageName();
        assertEquals(id, analytics.getAppId());

        // Four logging calls, each expected to add one event for id; the logEvent bundle has no
        // app_id, yet the later count of 4 expects it filed under the wrapper's own id.
        analytics.logCustomEvent(id, "open", event("x", id));
        analytics.logEventWithParams(id, "tap", null);
        analytics.logEvent(event("view", null));
        Bundle saved = analytics.recordEvent(event("save", id));
        assertEquals("save", saved.getString("event_name"));
        assertEquals(id, saved.getString("app_id"));
        assertEquals("save-v", saved.getString("k"));

        assertEquals(4, analytics.getCount(id));
        // Queried as "open", the event logged by name with a bundle named "x" still carries that
        // bundle's k value.
        assertEquals("x-v", analytics.getEvents(id, "open").get(0).getString("k"));
        assertEquals(1, analytics.getEvents(id, "view").size());
        // A null name returns all four events.
        assertEquals(4, analytics.getEvents(id, null).size());

        analytics.setUserProperty(id, "color", "red");
        assertEquals(Collections.singletonMap("color", "red"), analytics.getUserProperties(id, null, true));

        // A wrapper from create is a separate object; logging on it must leave the first wrapper's
        // count at 4.
        AnalyticsWrapper other = AnalyticsWrapper.create(app, "other", "inst", "u1", null);
        assertNotSame(analytics, other);
        assertEquals("other", other.getAppId());
        assertEquals("u1", other.getUserId());
        other.logCustomEvent("other", "open", null);
        assertEquals(1, other.getCount("other"));
        assertEquals(4, analytics.getCount(id));
        // The user id given to create shows up as the user_id property.
        assertEquals("{user_id=u1}", other.getUserProperties("other", null, false).toString());
    }

    @Test
    public void eventsAreRecordedOnlyForEnabledAppIds() {
        AnalyticsWrapper analytics = AnalyticsWrapper.getInstance(app);
        analytics.logCustomEvent("foreign", "open", null);
        // "foreign" is not enabled yet, so both calls are dropped and recordEvent returns null.
        assertNull(analytics.recordEvent(event("save", "foreign")));
        assertEquals(0, analytics.getCount("foreign"));

        analytics.setAnalyticsEnabled("foreign");
        analytics.logCustomEvent("foreign", "open", null);
        assertEquals("foreign", analytics.recordEvent(event("save", "foreign")).getString("app_id"));
        // Two, because only the calls made after enabling are counted.
        assertEquals(2, analytics.getCount("foreign"));
    }
}
