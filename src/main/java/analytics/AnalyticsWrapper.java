/*
 * Exposes an AnalyticsCore through a thin object. Each instance method passes its arguments
 * unchanged to the delegate and returns the delegate's result, adding no state or checks of its
 * own. The two static factories don't construct a wrapper: they obtain or build a core and return
 * the wrapper that core holds, so callers reach the wrapper through the core.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import core.AnalyticsCore;

public class AnalyticsWrapper {
  private final AnalyticsCore delegate;

  /**
   * Looks up the core for this context and returns the wrapper it holds, rather than a new one.
   */
  public static AnalyticsWrapper getInstance(Context context) {
    return AnalyticsCore.getInstance(context).getWrapper();
  }

  public static AnalyticsWrapper create(
      Context context,
      String appId,
      String appInstanceId,
      String userId,
      Bundle analyticsConfig) {
    return AnalyticsCore.create(context, appId, appInstanceId, userId, analyticsConfig).getWrapper();
  }

  /**
   * Stores the core that every instance method calls. The factories above return wrappers the core
   * supplies rather than calling this directly.
   */
  public AnalyticsWrapper(AnalyticsCore delegate) {
    this.delegate = delegate;
  }

  public void logCustomEvent(String appId, String eventName, Bundle params) {
    delegate.logCustomEvent(appId, eventName, params);
  }

  /**
   * Shares processEvent with recordEvent. This path passes false and discards the returned Bundle,
   * while recordEvent passes true and returns it.
   */
  public void logEvent(Bundle params) {
    delegate.processEvent(params, false);
  }

  public void logEventBundle(Bundle params) {
    delegate.logEventBundle(params);
  }

  public void logEventWithParams(String appId, String eventName, Bundle params) {
    delegate.logEventWithParams(appId, eventName, params);
  }

  public Bundle recordEvent(Bundle params) {
    return delegate.processEvent(params, true);
  }

  public Map<String, Object> getUserProperties(String appId, String propertyName, boolean userSet) {
    return delegate.getUserProperties(appId, propertyName, userSet);
  }

  public void setUserProperty(String appId, String propertyName, Object value) {
    delegate.setUserProperty(appId, propertyName, value);
  }

  public void setAnalyticsEnabled(String appId) {
    delegate.setAnalyticsEnabled(appId);
  }

  public int getCount(String appId) {
    return delegate.getCount(appId);
  }

  public String getAppId() {
    return delegate.getAppId();
  }

  public String getAppName() {
    return delegate.getAppName();
  }

  public String getAppInstanceId() {
    return delegate.getAppInstanceId();
  }

  public long getTimeMillis() {
    return delegate.getTimeMillis();
  }

  public void setUserId(String userId) {
    delegate.setUserId(userId);
  }

  public String getUserId() {
    return delegate.getUserId();
  }

  public void setCurrentScreen(Activity activity, String appId, String screenName) {
    delegate.setCurrentScreen(activity, appId, screenName);
  }

  public String getSessionId() {
    return delegate.getSessionId();
  }

  public List<Bundle> getEvents(String appId, String eventName) {
    return delegate.getEvents(appId, eventName);
  }
}
