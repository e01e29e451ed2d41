/*
 * Immutable Dtc.Code.TwoByte value pairing a required number and description, compared and hashed
 * by both and parceled in that order.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Dtc_Code_TwoByte extends Dtc.Code.TwoByte {

  private final String number;
  private final String description;

  /**
   * Rejects a null number before checking description, so with both null the message is "Null
   * number".
   */
  AutoParcel_Dtc_Code_TwoByte(
      String number, 
      String description) {
    if (number == null) {
      throw new NullPointerException("Null number");
    }
    this.number = number;
    if (description == null) {
      throw new NullPointerException("Null description");
    }
    this.description = description;
  }

  @Override
  public String number() {
    return number;
  }

  @Override
  public String description() {
    return description;
  }

  @Override
  public String toString() {
    return "TwoByte{"
        + "number=" + number
          + ", description=" + description
          + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Dtc.Code.TwoByte) {
      Dtc.Code.TwoByte that = (Dtc.Code.TwoByte) o;
        // Any Dtc.Code.TwoByte with an equal number and description is equal, whatever its
        // implementing class.
        return (this.number.equals(that.number()))
          && (this.description.equals(that.description()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Computes ((1000003 XOR number hash) * 1000003) XOR description hash, wrapping on overflow.
    int h = 1;
    h *= 1000003;
    h ^= this.number.hashCode();
    h *= 1000003;
    h ^= this.description.hashCode();
    return h;
  }

  /**
   * Android unparcels this type through this public static CREATOR field.
   */
  public static final Parcelable.Creator<AutoParcel_Dtc_Code_TwoByte> CREATOR
          = new Parcelable.Creator<AutoParcel_Dtc_Code_TwoByte>() {
    @Override
    public AutoParcel_Dtc_Code_TwoByte createFromParcel(Parcel in) {
      return new AutoParcel_Dtc_Code_TwoByte(in);
    }

    @Override
    public AutoParcel_Dtc_Code_TwoByte[] newArray(int size) {
      return new AutoParcel_Dtc_Code_TwoByte[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_Dtc_Code_TwoByte.class.getClassLoader();

  /**
   * Reads number then description, the order writeToParcel writes them; a null read back makes the
   * main constructor throw.
   */
  private AutoParcel_Dtc_Code_TwoByte(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL)
      );
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(number);
    dest.writeValue(description);
  }

  @Override public int describeContents() {
    return 0;
  }

}
