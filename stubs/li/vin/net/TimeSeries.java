/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

import android.os.Parcelable;

abstract class TimeSeries {

  static abstract class Meta {

    static abstract class Pagination implements Parcelable {
      public abstract int remaining();
      public abstract int limit();
      public abstract String until();
      public abstract Links links();

      static abstract class Links implements Parcelable {
        public abstract String prior();
      }
    }
  }
}
