/*
 * Immutable Dtc.Code value with one required make string; it compares and hashes by make and
 * parcels that single value.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Dtc_Code extends Dtc.Code {

  private final String make;

  AutoParcel_Dtc_Code(
      String make) {
    // A null make throws NullPointerException "Null make", so later equals and hashCode calls
    // cannot hit a null field.
    if (make == null) {
      throw new NullPointerException("Null make");
    }
    this.make = make;
  }

  @Override
  public String make() {
    return make;
  }

  @Override
  public String toString() {
    return "Code{"
        + "make=" + make
          + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Dtc.Code) {
      Dtc.Code that = (Dtc.Code) o;
        return (this.make.equals(that.make()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // With one field, the result is 1000003 XOR make.hashCode().
    int h = 1;
    h *= 1000003;
    h ^= this.make.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_Dtc_Code> CREATOR
          = new Parcelable.Creator<AutoParcel_Dtc_Code>() {
    @Override
    public AutoParcel_Dtc_Code createFromParcel(Parcel in) {
      return new AutoParcel_Dtc_Code(in);
    }

    @Override
    public AutoParcel_Dtc_Code[] newArray(int size) {
      return new AutoParcel_Dtc_Code[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_Dtc_Code.class.getClassLoader();

  /**
   * Reads the one value writeToParcel writes; a null read back is rejected by the main
   * constructor.
   */
  private AutoParcel_Dtc_Code(Parcel in) {
    this(
        (String) in.readValue(CL)
      );
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(make);
  }

  @Override public int describeContents() {
    return 0;
  }

}
