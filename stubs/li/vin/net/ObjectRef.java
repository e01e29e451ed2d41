/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

import android.os.Parcelable;

abstract class ObjectRef implements Parcelable {
  public abstract String id();
  public abstract String type();

  static abstract class Builder {
    public abstract Builder id(String id);
    public abstract Builder type(String type);
    public abstract ObjectRef build();
  }
}
