/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

import android.os.Parcelable;

import java.util.List;

abstract class Rule implements VinliItem, Parcelable {
  public abstract String id();
  public abstract String name();
  public abstract boolean evaluated();
  public abstract Boolean covered();
  public abstract String createdAt();
  public abstract String deviceId();
  public abstract PolygonBoundary polygonBoundary();
  public abstract RadiusBoundary radiusBoundary();
  public abstract List<ParametricBoundary> parametricBoundaries();
  abstract Links links();

  static abstract class Builder {
    public abstract Builder id(String id);
    public abstract Builder name(String name);
    public abstract Builder evaluated(boolean evaluated);
    public abstract Builder covered(Boolean covered);
    public abstract Builder createdAt(String createdAt);
    public abstract Builder deviceId(String deviceId);
    public abstract Builder polygonBoundary(PolygonBoundary polygonBoundary);
    public abstract Builder radiusBoundary(RadiusBoundary radiusBoundary);
    public abstract Builder parametricBoundaries(List<ParametricBoundary> parametricBoundaries);
    public abstract Builder links(Links links);
    public abstract Rule build();
  }

  static abstract class Links implements Parcelable {
    public abstract String self();
    public abstract String events();
    public abstract String subscriptions();
  }

  static abstract class ParametricBoundary implements Parcelable {
    public abstract String id();
    public abstract String parameter();
    public abstract Float min();
    public abstract Float max();

    interface Builder {
      Builder id(String id);
      Builder parameter(String parameter);
      Builder min(Float min);
      Builder max(Float max);
      ParametricBoundary build();
    }

    static abstract class Seed {
      public abstract String parameter();
      public abstract Float min();
      public abstract Float max();

      static abstract class Builder {
        public abstract Builder parameter(String parameter);
        public abstract Builder min(Float min);
        public abstract Builder max(Float max);
        public abstract Seed build();
      }
    }
  }

  static abstract class PolygonBoundary implements Parcelable {
    public abstract String id();
    public abstract List<List<Coordinate>> coordinates();

    interface Builder {
      Builder id(String id);
      Builder coordinates(List<List<Coordinate>> coordinates);
      PolygonBoundary build();
    }

    static abstract class Seed {
      public abstract List<List<Coordinate>> coordinates();

      static abstract class Builder {
        public abstract Builder coordinates(List<List<Coordinate>> coordinates);
        public abstract Seed build();
      }
    }
  }

  static abstract class RadiusBoundary implements Parcelable {
    public abstract String id();
    public abstract float radius();
    public abstract float lon();
    public abstract float lat();

    interface Builder {
      Builder id(String id);
      Builder radius(float radius);
      Builder lon(float lon);
      Builder lat(float lat);
      RadiusBoundary build();
    }

    static abstract class Seed {
      public abstract float radius();
      public abstract float lon();
      public abstract float lat();

      static abstract class Builder {
        public abstract Builder radius(float radius);
        public abstract Builder lon(float lon);
        public abstract Builder lat(float lat);
        public abstract Seed build();
      }
    }
  }

  static abstract class Seed {
    public abstract String name();
    public abstract PolygonBoundary.Seed polygonBoundary();
    public abstract RadiusBoundary.Seed radiusBoundary();
    public abstract List<ParametricBoundary.Seed> parametricBoundaries();
    public abstract String deviceId();

    static abstract class Saver {
      public abstract Saver name(String name);
      public abstract Saver polygonBoundary(PolygonBoundary.Seed polygonBoundary);
      public abstract Saver radiusBoundary(RadiusBoundary.Seed radiusBoundary);
      public abstract Saver parametricBoundaries(List<ParametricBoundary.Seed> parametricBoundaries);
      public abstract Saver deviceId(String deviceId);
      abstract Seed autoBuild();
    }
  }
}
