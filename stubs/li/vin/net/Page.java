/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

import android.os.Parcelable;

import java.lang.reflect.Type;
import java.util.List;

abstract class Page<T extends VinliItem> implements Parcelable {
  abstract List<T> items();
  abstract Meta meta();
  abstract Type type();

  interface Builder<T extends VinliItem> {
    Builder<T> items(List<T> items);
    Builder<T> meta(Meta meta);
    Builder<T> type(Type type);
    Page<T> build();
  }

  static abstract class Meta implements Parcelable {
    public abstract Pagination pagination();

    static abstract class Pagination implements Parcelable {
      public abstract int total();
      public abstract int limit();
      public abstract int offset();
      public abstract Links links();

      static abstract class Links implements Parcelable {
        public abstract String first();
        public abstract String last();
        public abstract String next();
        public abstract String prev();
      }
    }
  }
}
