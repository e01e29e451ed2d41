/*
 * Immutable Links value for a Device holding four required strings: self, rules, vehicles and
 * latestVehicle. The constructor rejects nulls in that order, equals matches any Device.Links with
 * equal strings, and hashCode combines the same four. Parceling writes the strings in field order,
 * and the Parcel constructor reads them back in that order through the null-checking constructor.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Device_Links extends Device.Links {

  private final String self;
  private final String rules;
  private final String vehicles;
  private final String latestVehicle;

  /**
   * Throws NullPointerException naming the first null argument in parameter order, so the fields
   * stay non-null for the object's life.
   */
  AutoParcel_Device_Links(
      String self, 
      String rules, 
      String vehicles, 
      String latestVehicle) {
    if (self == null) {
      throw new NullPointerException("Null self");
    }
    this.self = self;
    if (rules == null) {
      throw new NullPointerException("Null rules");
    }
    this.rules = rules;
    if (vehicles == null) {
      throw new NullPointerException("Null vehicles");
    }
    this.vehicles = vehicles;
    if (latestVehicle == null) {
      throw new NullPointerException("Null latestVehicle");
    }
    this.latestVehicle = latestVehicle;
  }

  @Override
  public String self() {
    return self;
  }

  @Override
  public String rules() {
    return rules;
  }

  @Override
  public String vehicles() {
    return vehicles;
  }

  @Override
  public String latestVehicle() {
    return latestVehicle;
  }

  @Override
  public String toString() {
    return "Links{"
        + "self=" + self
          + ", rules=" + rules
          + ", vehicles=" + vehicles
          + ", latestVehicle=" + latestVehicle
          + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Device.Links) {
      Device.Links that = (Device.Links) o;
        // Uses accessors on the other object, so a different Device.Links implementation with the
        // same four strings is equal.
        return (this.self.equals(that.self()))
          && (this.rules.equals(that.rules()))
          && (this.vehicles.equals(that.vehicles()))
          && (this.latestVehicle.equals(that.latestVehicle()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each string, multiplies by 1000003 and then XORs in its hash, with int
    // overflow wrapping silently.
    int h = 1;
    h *= 1000003;
    h ^= this.self.hashCode();
    h *= 1000003;
    h ^= this.rules.hashCode();
    h *= 1000003;
    h ^= this.vehicles.hashCode();
    h *= 1000003;
    h ^= this.latestVehicle.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_Device_Links> CREATOR
          = new Parcelable.Creator<AutoParcel_Device_Links>() {
    @Override
    public AutoParcel_Device_Links createFromParcel(Parcel in) {
      return new AutoParcel_Device_Links(in);
    }

    @Override
    public AutoParcel_Device_Links[] newArray(int size) {
      return new AutoParcel_Device_Links[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_Device_Links.class.getClassLoader();

  /**
   * Reads four strings in the order writeToParcel writes them; a mismatch would assign values to
   * the wrong fields.
   */
  private AutoParcel_Device_Links(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL)
      );
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(self);
    dest.writeValue(rules);
    dest.writeValue(vehicles);
    dest.writeValue(latestVehicle);
  }

  @Override public int describeContents() {
    return 0;
  }

}
