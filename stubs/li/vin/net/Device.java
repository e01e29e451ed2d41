/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

import android.os.Parcelable;

abstract class Device implements VinliItem, Parcelable {
  public abstract String id();
  public abstract String name();
  public abstract String chipId();
  public abstract String icon();
  abstract Links links();

  static abstract class Links implements Parcelable {
    public abstract String self();
    public abstract String rules();
    public abstract String vehicles();
    public abstract String latestVehicle();
  }
}
