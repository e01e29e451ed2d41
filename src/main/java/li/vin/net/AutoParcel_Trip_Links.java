/*
 * Immutable set of five required strings for a trip's related resources, with equality, hashing
 * and Parcel support. The constructor rejects a null in any field, which lets equals and hashCode
 * call methods on each field without checks. The Parcel constructor reuses it, so parcelled copies
 * keep that rule. writeToParcel and the Parcel constructor handle the fields in the same order:
 * self, device, vehicle, locations, events.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Trip_Links extends Trip.Links {
  private static final ClassLoader CL = AutoParcel_Trip_Links.class.getClassLoader();

  private final String self;
  private final String device;
  private final String vehicle;
  private final String locations;
  private final String events;

  AutoParcel_Trip_Links(
      String self,
      String device,
      String vehicle,
      String locations,
      String events) {
    // Checks run in parameter order, so when several arguments are null the message names the
    // first one.
    if (self == null) {
      throw new NullPointerException("Null self");
    }
    this.self = self;
    if (device == null) {
      throw new NullPointerException("Null device");
    }
    this.device = device;
    if (vehicle == null) {
      throw new NullPointerException("Null vehicle");
    }
    this.vehicle = vehicle;
    if (locations == null) {
      throw new NullPointerException("Null locations");
    }
    this.locations = locations;
    if (events == null) {
      throw new NullPointerException("Null events");
    }
    this.events = events;
  }

  @Override
  public String self() {
    return self;
  }

  @Override
  public String device() {
    return device;
  }

  @Override
  public String vehicle() {
    return vehicle;
  }

  @Override
  public String locations() {
    return locations;
  }

  @Override
  public String events() {
    return events;
  }

  @Override
  public String toString() {
    return "Links{"
        + "self=" + self
        + ", device=" + device
        + ", vehicle=" + vehicle
        + ", locations=" + locations
        + ", events=" + events
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the other object's accessors, so any Trip.Links with equal strings
    // matches, whatever its concrete class.
    if (o instanceof Trip.Links) {
      Trip.Links that = (Trip.Links) o;
      return (this.self.equals(that.self()))
           && (this.device.equals(that.device()))
           && (this.vehicle.equals(that.vehicle()))
           && (this.locations.equals(that.locations()))
           && (this.events.equals(that.events()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 then XORs in that field's string
    // hash. Int overflow simply wraps, which is expected for this kind of mixing.
    int h = 1;
    h *= 1000003;
    h ^= this.self.hashCode();
    h *= 1000003;
    h ^= this.device.hashCode();
    h *= 1000003;
    h ^= this.vehicle.hashCode();
    h *= 1000003;
    h ^= this.locations.hashCode();
    h *= 1000003;
    h ^= this.events.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_Trip_Links> CREATOR = new Parcelable.Creator<AutoParcel_Trip_Links>() {
    @Override
    public AutoParcel_Trip_Links createFromParcel(Parcel in) {
      return new AutoParcel_Trip_Links(in);
    }

    @Override
    public AutoParcel_Trip_Links[] newArray(int size) {
      return new AutoParcel_Trip_Links[size];
    }
  };

  /**
   * If any value read from the parcel is null, the delegated constructor throws, so an incomplete
   * parcel cannot produce an instance.
   */
  private AutoParcel_Trip_Links(Parcel in) {
    this(
      (String) in.readValue(CL),
      (String) in.readValue(CL),
      (String) in.readValue(CL),
      (String) in.readValue(CL),
      (String) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(self);
    dest.writeValue(device);
    dest.writeValue(vehicle);
    dest.writeValue(locations);
    dest.writeValue(events);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
