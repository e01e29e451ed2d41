/*
 * Immutable Dtc value with six required strings (id, start, stop, number, vehicleId, deviceId) and
 * a required Dtc.Links. The constructor rejects nulls, equals accepts any Dtc whose accessors
 * return equal values, and hashCode mixes the same seven fields in the same order. writeToParcel
 * writes the fields in declaration order and the private Parcel constructor reads them back in
 * that order, so the two must change together.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Dtc extends Dtc {

  private final String id;
  private final String start;
  private final String stop;
  private final String number;
  private final String vehicleId;
  private final String deviceId;
  private final Dtc.Links links;

  /**
   * Each argument is null-checked just before it is stored, in parameter order; the first null one
   * names itself in the NullPointerException message, such as "Null stop".
   */
  AutoParcel_Dtc(
      String id, 
      String start, 
      String stop, 
      String number, 
      String vehicleId, 
      String deviceId, 
      Dtc.Links links) {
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
    if (number == null) {
      throw new NullPointerException("Null number");
    }
    this.number = number;
    if (vehicleId == null) {
      throw new NullPointerException("Null vehicleId");
    }
    this.vehicleId = vehicleId;
    if (deviceId == null) {
      throw new NullPointerException("Null deviceId");
    }
    this.deviceId = deviceId;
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
  public String number() {
    return number;
  }

  @Override
  public String vehicleId() {
    return vehicleId;
  }

  @Override
  public String deviceId() {
    return deviceId;
  }

  /**
   * This accessor is package-private, unlike the others, so code outside li.vin.net cannot read
   * the links.
   */
  @Override
  Dtc.Links links() {
    return links;
  }

  @Override
  public String toString() {
    return "Dtc{"
        + "id=" + id
          + ", start=" + start
          + ", stop=" + stop
          + ", number=" + number
          + ", vehicleId=" + vehicleId
          + ", deviceId=" + deviceId
          + ", links=" + links
          + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Dtc) {
      Dtc that = (Dtc) o;
        // Stops at the first unequal field; the receivers are non-null by construction, so no null
        // check is needed.
        return (this.id.equals(that.id()))
          && (this.start.equals(that.start()))
          && (this.stop.equals(that.stop()))
          && (this.number.equals(that.number()))
          && (this.vehicleId.equals(that.vehicleId()))
          && (this.deviceId.equals(that.deviceId()))
          && (this.links.equals(that.links()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Seven rounds of multiplying by 1000003 and then XORing in a field hash, with overflow
    // wrapping; equal Dtc values give equal hashes because the same fields feed equals.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.start.hashCode();
    h *= 1000003;
    h ^= this.stop.hashCode();
    h *= 1000003;
    h ^= this.number.hashCode();
    h *= 1000003;
    h ^= this.vehicleId.hashCode();
    h *= 1000003;
    h ^= this.deviceId.hashCode();
    h *= 1000003;
    h ^= this.links.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_Dtc> CREATOR
          = new Parcelable.Creator<AutoParcel_Dtc>() {
    @Override
    public AutoParcel_Dtc createFromParcel(Parcel in) {
      return new AutoParcel_Dtc(in);
    }

    @Override
    public AutoParcel_Dtc[] newArray(int size) {
      return new AutoParcel_Dtc[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_Dtc.class.getClassLoader();

  /**
   * The six strings come first and the links last, matching writeToParcel; the links value is read
   * with CL so that its class can be resolved.
   */
  private AutoParcel_Dtc(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (Dtc.Links) in.readValue(CL)
      );
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(start);
    dest.writeValue(stop);
    dest.writeValue(number);
    dest.writeValue(vehicleId);
    dest.writeValue(deviceId);
    // links is written by writeValue, so its runtime type must be one writeValue supports, such as
    // a Parcelable.
    dest.writeValue(links);
  }

  @Override public int describeContents() {
    return 0;
  }

}
