/*
 * Immutable trip record of six strings plus nested stats and links values, with field-by-field
 * equality and hashing and Parcel support. All eight fields are required. Both the public
 * constructor and the Parcel constructor run the null checks, so no instance holds a null. Because
 * of that invariant, equals, hashCode and toString dereference every field directly. The stats and
 * links values are Parcelable themselves and travel inside the same parcel.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Trip extends Trip {
  /**
   * Class loader given to readValue so the nested Stats and Links values can be resolved to their
   * classes on read.
   */
  private static final ClassLoader CL = AutoParcel_Trip.class.getClassLoader();

  private final String id;
  private final String start;
  private final String stop;
  private final String status;
  private final String vehicleId;
  private final String deviceId;
  private final Trip.Stats stats;
  private final Trip.Links links;

  AutoParcel_Trip(
      String id,
      String start,
      String stop,
      String status,
      String vehicleId,
      String deviceId,
      Trip.Stats stats,
      Trip.Links links) {
    // Checks run in parameter order, so the first null argument decides the exception message and
    // later arguments are not checked.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (start == null) {
      throw new NullPointerException("Null start");
    }
    this.start = start;
    if (stop == null) {
      throw new NullPointerException("Null stop");
    }
    this.stop = stop;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    if (vehicleId == null) {
      throw new NullPointerException("Null vehicleId");
    }
    this.vehicleId = vehicleId;
    if (deviceId == null) {
      throw new NullPointerException("Null deviceId");
    }
    this.deviceId = deviceId;
    if (stats == null) {
      throw new NullPointerException("Null stats");
    }
    this.stats = stats;
    if (links == null) {
      throw new NullPointerException("Null links");
    }
    this.links = links;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String start() {
    return start;
  }

  @Override
  public String stop() {
    return stop;
  }

  @Override
  public String status() {
    return status;
  }

  @Override
  public String vehicleId() {
    return vehicleId;
  }

  @Override
  public String deviceId() {
    return deviceId;
  }

  @Override
  public Trip.Stats stats() {
    return stats;
  }

  /**
   * Unlike the other accessors this one has no public modifier, so links are reachable only from
   * within the package.
   */
  @Override
  Trip.Links links() {
    return links;
  }

  @Override
  public String toString() {
    return "Trip{"
        + "id=" + id
        + ", start=" + start
        + ", stop=" + stop
        + ", status=" + status
        + ", vehicleId=" + vehicleId
        + ", deviceId=" + deviceId
        + ", stats=" + stats
        + ", links=" + links
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Trip and reads the other side through its accessors, so equality also holds
    // against other Trip subclasses with the same values.
    if (o instanceof Trip) {
      Trip that = (Trip) o;
      return (this.id.equals(that.id()))
           && (this.start.equals(that.start()))
           && (this.stop.equals(that.stop()))
           && (this.status.equals(that.status()))
           && (this.vehicleId.equals(that.vehicleId()))
           && (this.deviceId.equals(that.deviceId()))
           && (this.stats.equals(that.stats()))
           && (this.links.equals(that.links()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XORing its hash, so field order
    // affects the result and must match across instances.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.start.hashCode();
    h *= 1000003;
    h ^= this.stop.hashCode();
    h *= 1000003;
    h ^= this.status.hashCode();
    h *= 1000003;
    h ^= this.vehicleId.hashCode();
    h *= 1000003;
    h ^= this.deviceId.hashCode();
    h *= 1000003;
    h ^= this.stats.hashCode();
    h *= 1000003;
    h ^= this.links.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_Trip> CREATOR = new Parcelable.Creator<AutoParcel_Trip>() {
    @Override
    public AutoParcel_Trip createFromParcel(Parcel in) {
      return new AutoParcel_Trip(in);
    }

    @Override
    public AutoParcel_Trip[] newArray(int size) {
      return new AutoParcel_Trip[size];
    }
  };

  /**
   * Reads eight values in the exact order writeToParcel writes them. A reordering on either side
   * would feed fields into the wrong parameters and, for stats and links, fail the casts.
   */
  private AutoParcel_Trip(Parcel in) {
    this(
      (String) in.readValue(CL),
      (String) in.readValue(CL),
      (String) in.readValue(CL),
      (String) in.readValue(CL),
      (String) in.readValue(CL),
      (String) in.readValue(CL),
      (Trip.Stats) in.readValue(CL),
      (Trip.Links) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(start);
    dest.writeValue(stop);
    dest.writeValue(status);
    dest.writeValue(vehicleId);
    dest.writeValue(deviceId);
    dest.writeValue(stats);
    dest.writeValue(links);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
