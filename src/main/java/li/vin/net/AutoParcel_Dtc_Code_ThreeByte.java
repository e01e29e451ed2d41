/*
 * Immutable Dtc.Code.ThreeByte value with four required strings: number, ftb, fault and
 * description. Nulls are rejected at construction, equals matches any ThreeByte whose accessors
 * return equal strings, and hashCode combines the same four in order. Parceling writes the strings
 * in field order, and the Parcel constructor reads them back in that order.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Dtc_Code_ThreeByte extends Dtc.Code.ThreeByte {

  private final String number;
  private final String ftb;
  private final String fault;
  private final String description;

  /**
   * Checks each argument before storing it; the first null in parameter order is reported, so a
   * null ftb and fault gives "Null ftb".
   */
  AutoParcel_Dtc_Code_ThreeByte(
      String number, 
      String ftb, 
      String fault, 
      String description) {
    if (number == null) {
      throw new NullPointerException("Null number");
    }
    this.number = number;
    if (ftb == null) {
      throw new NullPointerException("Null ftb");
    }
    this.ftb = ftb;
    if (fault == null) {
      throw new NullPointerException("Null fault");
    }
    this.fault = fault;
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
  public String ftb() {
    return ftb;
  }

  @Override
  public String fault() {
    return fault;
  }

  @Override
  public String description() {
    return description;
  }

  @Override
  public String toString() {
    return "ThreeByte{"
        + "number=" + number
          + ", ftb=" + ftb
          + ", fault=" + fault
          + ", description=" + description
          + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Dtc.Code.ThreeByte) {
      Dtc.Code.ThreeByte that = (Dtc.Code.ThreeByte) o;
        // All four strings must match, and the comparison stops at the first difference.
        return (this.number.equals(that.number()))
          && (this.ftb.equals(that.ftb()))
          && (this.fault.equals(that.fault()))
          && (this.description.equals(that.description()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in one string hash, four times, wrapping on overflow;
    // identical strings give identical hashes, matching equals.
    int h = 1;
    h *= 1000003;
    h ^= this.number.hashCode();
    h *= 1000003;
    h ^= this.ftb.hashCode();
    h *= 1000003;
    h ^= this.fault.hashCode();
    h *= 1000003;
    h ^= this.description.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_Dtc_Code_ThreeByte> CREATOR
          = new Parcelable.Creator<AutoParcel_Dtc_Code_ThreeByte>() {
    @Override
    public AutoParcel_Dtc_Code_ThreeByte createFromParcel(Parcel in) {
      return new AutoParcel_Dtc_Code_ThreeByte(in);
    }

    @Override
    public AutoParcel_Dtc_Code_ThreeByte[] newArray(int size) {
      return new AutoParcel_Dtc_Code_ThreeByte[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_Dtc_Code_ThreeByte.class.getClassLoader();

  /**
   * Constructor arguments are read in writeToParcel's order: number, ftb, fault, description.
   */
  private AutoParcel_Dtc_Code_ThreeByte(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL)
      );
  }

  /**
   * Writes each string with writeValue, which records a type tag before the value so that
   * readValue can rebuild it.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(number);
    dest.writeValue(ftb);
    dest.writeValue(fault);
    dest.writeValue(description);
  }

  @Override public int describeContents() {
    return 0;
  }

}
