/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

import android.os.Parcelable;

abstract class Dtc implements VinliItem, Parcelable {
  public abstract String id();
  public abstract String start();
  public abstract String stop();
  public abstract String number();
  public abstract String vehicleId();
  public abstract String deviceId();
  abstract Links links();

  static abstract class Links {
  }

  static abstract class Code implements VinliItem, Parcelable {
    public abstract String make();

    static abstract class TwoByte implements Parcelable {
      public abstract String number();
      public abstract String description();
    }

    static abstract class ThreeByte implements Parcelable {
      public abstract String number();
      public abstract String ftb();
      public abstract String fault();
      public abstract String description();
    }
  }
}
