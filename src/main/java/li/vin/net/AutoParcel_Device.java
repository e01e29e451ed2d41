/*
 * Immutable Device value holding id, links, name, chipId and icon, all required to be non-null.
 * equals compares against any Device through its accessors, and hashCode mixes the same five
 * fields. Parceling writes the fields in declaration order with writeValue, and the private Parcel
 * constructor reads them back in that order, passing them through the null-checking constructor.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Device extends Device {

  private final String id;
  private final Device.Links links;
  private final String name;
  private final String chipId;
  private final String icon;

  /**
   * Checks run in parameter order, so with several nulls the exception names the first; for
   * example, a null name and icon reports "Null name".
   */
  AutoParcel_Device(
      String id, 
      Device.Links links, 
      String name, 
      String chipId, 
      String icon) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (links == null) {
      throw new NullPointerException("Null links");
    }
    this.links = links;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (chipId == null) {
      throw new NullPointerException("Null chipId");
    }
    this.chipId = chipId;
    if (icon == null) {
      throw new NullPointerException("Null icon");
    }
    this.icon = icon;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  Device.Links links() {
    return links;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String chipId() {
    return chipId;
  }

  @Override
  public String icon() {
    return icon;
  }

  @Override
  public String toString() {
    return "Device{"
        + "id=" + id
          + ", links=" + links
          + ", name=" + name
          + ", chipId=" + chipId
          + ", icon=" + icon
          + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Device) {
      Device that = (Device) o;
        // The fields are non-null by construction, so these equals calls need no null guards.
        return (this.id.equals(that.id()))
          && (this.links.equals(that.links()))
          && (this.name.equals(that.name()))
          && (this.chipId.equals(that.chipId()))
          && (this.icon.equals(that.icon()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one field's hash, with overflow wrapping;
    // the order of the fields affects the result.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.links.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.chipId.hashCode();
    h *= 1000003;
    h ^= this.icon.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_Device> CREATOR
          = new Parcelable.Creator<AutoParcel_Device>() {
    @Override
    public AutoParcel_Device createFromParcel(Parcel in) {
      return new AutoParcel_Device(in);
    }

    @Override
    public AutoParcel_Device[] newArray(int size) {
      return new AutoParcel_Device[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_Device.class.getClassLoader();

  /**
   * The read order must match writeToParcel; any null read back makes the main constructor throw
   * NullPointerException.
   */
  private AutoParcel_Device(Parcel in) {
    this(
        (String) in.readValue(CL),
        (Device.Links) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL)
      );
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    // links goes through writeValue, so its runtime type must be one writeValue can write, such as
    // the Parcelable AutoParcel_Device_Links.
    dest.writeValue(links);
    dest.writeValue(name);
    dest.writeValue(chipId);
    dest.writeValue(icon);
  }

  @Override public int describeContents() {
    return 0;
  }

}
