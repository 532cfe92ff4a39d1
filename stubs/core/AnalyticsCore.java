// Stand-in for the analytics SDK core behind analytics.AnalyticsWrapper (not served here): an in-memory store, no network.
package core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import analytics.AnalyticsWrapper;

/**
 * Records events and user properties in memory, per app id. A recorded event is a copy of its
 * params plus "event_name", "app_id", "event_time" (millis) and "session_id".
 */
public class AnalyticsCore {
    private static final String KEY_EVENT_NAME = "event_name";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_EVENT_TIME = "event_time";
    private static final String KEY_SESSION_ID = "session_id";

    private static final Map<Context, AnalyticsCore> instances = new HashMap<>();

    private final Context context;
    private final String appId;
    private final String appInstanceId;
    private final String sessionId = UUID.randomUUID().toString();
    private String userId;
    private AnalyticsWrapper wrapper;
    private final Set<String> enabledAppIds = new HashSet<>();
    private final Map<String, List<Bundle>> events = new HashMap<>();
    private final Map<String, Map<String, Object>> userProperties = new HashMap<>();

    private AnalyticsCore(Context context, String appId, String appInstanceId, String userId) {
        this.context = context;
        this.appId = appId;
        this.appInstanceId = appInstanceId;
        this.userId = userId;
        enabledAppIds.add(appId);
    }

    /** The one core of the context's application; its app id is the package name. */
    public static synchronized AnalyticsCore getInstance(Context context) {
        Context app = context.getApplicationContext();
        AnalyticsCore core = instances.get(app);
        if (core == null) {
            core = new AnalyticsCore(app, app.getPackageName(), UUID.randomUUID().toString(), null);
            instances.put(app, core);
        }
        return core;
    }

    /** A new core of its own. The config bundle is not read by this stand-in. */
    public static AnalyticsCore create(Context context, String appId, String appInstanceId, String userId, Bundle config) {
        return new AnalyticsCore(context.getApplicationContext(), appId, appInstanceId, userId);
    }

    public synchronized AnalyticsWrapper getWrapper() {
        if (wrapper == null) {
            wrapper = new AnalyticsWrapper(this);
        }
        return wrapper;
    }

    /**
     * Records an event for the app id. Only the core's own app id and app ids passed to
     * setAnalyticsEnabled are recorded; events for other app ids are dropped (null is returned).
     */
    private synchronized Bundle record(String appId, String name, Bundle params) {
        if (!enabledAppIds.contains(appId)) {
            return null;
        }
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString(KEY_EVENT_NAME, name);
        event.putString(KEY_APP_ID, appId);
        event.putLong(KEY_EVENT_TIME, getTimeMillis());
        event.putString(KEY_SESSION_ID, sessionId);
        events.computeIfAbsent(appId, k -> new ArrayList<>()).add(event);
        return event;
    }

    /** Recorded only for enabled app ids (see setAnalyticsEnabled). */
    public void logCustomEvent(String appId, String eventName, Bundle params) {
        record(appId, eventName, params);
    }

    /** Recorded only for enabled app ids (see setAnalyticsEnabled). */
    public void logEventWithParams(String appId, String eventName, Bundle params) {
        record(appId, eventName, params);
    }

    /**
     * Records the bundle as an event: its name is params' "event_name", its app id params'
     * "app_id" or else the core's own. Returns the recorded copy when returnResult is true
     * (null if the app id is not enabled), otherwise null.
     */
    public Bundle processEvent(Bundle params, boolean returnResult) {
        Bundle event = record(params.getString(KEY_APP_ID, appId), params.getString(KEY_EVENT_NAME), params);
        return returnResult ? event : null;
    }

    public void logEventBundle(Bundle params) {
        processEvent(params, false);
    }

    /**
     * The app id's properties (only propertyName's when it is not null). With userSet true only
     * those set through setUserProperty; otherwise also this core's "user_id" when one is set.
     */
    public synchronized Map<String, Object> getUserProperties(String appId, String propertyName, boolean userSet) {
        Map<String, Object> all = new LinkedHashMap<>();
        if (!userSet && userId != null) {
            all.put("user_id", userId);
        }
        all.putAll(userProperties.getOrDefault(appId, new HashMap<>()));
        if (propertyName != null) {
            all.keySet().retainAll(Collections.singleton(propertyName));
        }
        return all;
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(String appId, String propertyName, Object value) {
        Map<String, Object> set = userProperties.computeIfAbsent(appId, k -> new LinkedHashMap<>());
        if (value == null) {
            set.remove(propertyName);
        } else {
            set.put(propertyName, value);
        }
    }

    /** Starts recording events for the app id (the core's own app id is enabled from the start). */
    public synchronized void setAnalyticsEnabled(String appId) {
        enabledAppIds.add(appId);
    }

    /** Number of events recorded for the app id. */
    public synchronized int getCount(String appId) {
        return events.getOrDefault(appId, new ArrayList<>()).size();
    }

    public String getAppId() {
        return appId;
    }

    /** The application's label. */
    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public long getTimeMillis() {
        return System.currentTimeMillis();
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized String getUserId() {
        return userId;
    }

    /** Logged as a "screen_view" event with "screen_name" and "screen_class" (the activity's class). */
    public void setCurrentScreen(Activity activity, String appId, String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", activity == null ? null : activity.getClass().getName());
        record(appId, "screen_view", params);
    }

    /** A random id made when the core was created. */
    public String getSessionId() {
        return sessionId;
    }

    /** The app id's recorded events, in order; only those named eventName when it is not null. */
    public synchronized List<Bundle> getEvents(String appId, String eventName) {
        List<Bundle> result = new ArrayList<>();
        for (Bundle event : events.getOrDefault(appId, new ArrayList<>())) {
            if (eventName == null || eventName.equals(event.getString(KEY_EVENT_NAME))) {
                result.add(event);
            }
        }
        return result;
    }
}
