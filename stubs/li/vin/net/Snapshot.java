/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

import android.os.Parcelable;

import java.util.Map;

abstract class Snapshot implements VinliItem, Parcelable {
  public abstract String id();
  public abstract String timestamp();
  abstract Map<String, String> data();

  interface Builder {
    Builder id(String id);
    Builder data(Map<String, String> data);
    Builder timestamp(String timestamp);
    Snapshot build();
  }
}
