/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

import android.os.Parcelable;

abstract class Notification implements VinliItem, Parcelable {
  public abstract String id();
  public abstract String createdAt();
  public abstract String eventId();
  public abstract String eventTimestamp();
  public abstract String eventType();
  public abstract String notifiedAt();
  public abstract String payload();
  public abstract String respondedAt();
  public abstract String response();
  public abstract int responseCode();
  public abstract String state();
  public abstract String subscriptionId();
  public abstract String url();
  abstract Links links();

  static abstract class Links {
    public abstract String self();
    public abstract String subscription();
    public abstract String event();
  }
}
