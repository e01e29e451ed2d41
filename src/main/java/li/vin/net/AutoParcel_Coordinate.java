/*
 * Immutable pair of float lon and lat values implementing Coordinate, with value-based equals and
 * hashCode and Android Parcel support. Parceling writes lon then lat as boxed values, and the
 * Parcel constructor reads them back in that order. The nested Builder records in a BitSet which
 * of the two values were set, and build refuses to create a coordinate until both are.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_Coordinate extends Coordinate {

  private final float lon;
  private final float lat;

  private AutoParcel_Coordinate(float lon, float lat) {
    this.lon = lon;
    this.lat = lat;
  }

  @Override
  public float lon() {
    return lon;
  }

  @Override
  public float lat() {
    return lat;
  }

  @Override
  public String toString() {
    return "Coordinate{"
        + "lon=" + lon
          + ", lat=" + lat
          + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Coordinate) {
      Coordinate that = (Coordinate) o;
        // Compares raw float bits, so NaN equals NaN while 0.0f and -0.0f are unequal; any
        // Coordinate implementation with the same bits matches.
        return (Float.floatToIntBits(this.lon)
             == Float.floatToIntBits(that.lon()))
          && (Float.floatToIntBits(this.lat)
             == Float.floatToIntBits(that.lat()));
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Folds in each field's bits with a multiply by 1000003 and an XOR, letting int overflow wrap;
    // it hashes the same bits equals compares, so equal coordinates hash alike.
    int h = 1;
    h *= 1000003;
    h ^= Float.floatToIntBits(this.lon);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.lat);
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_Coordinate> CREATOR
          = new Parcelable.Creator<AutoParcel_Coordinate>() {
    @Override
    public AutoParcel_Coordinate createFromParcel(Parcel in) {
      return new AutoParcel_Coordinate(in);
    }

    @Override
    public AutoParcel_Coordinate[] newArray(int size) {
      return new AutoParcel_Coordinate[size];
    }
  };

  private static final ClassLoader CL = AutoParcel_Coordinate.class.getClassLoader();

  private AutoParcel_Coordinate(Parcel in) {
    // Reads in the order writeToParcel writes, lon first; the boxed Float values are unboxed into
    // the float constructor.
    this(
        (Float) in.readValue(CL),
        (Float) in.readValue(CL)
      );
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(lon);
    dest.writeValue(lat);
  }

  @Override public int describeContents() {
    return 0;
  }
  static final class Builder implements Coordinate.Builder {
    /**
     * Bit 0 marks lon as set and bit 1 marks lat.
     */
    private final BitSet set$ = new BitSet();
    private float lon;
    private float lat;

    Builder() {
    }

    Builder(Coordinate source) {
      lon(source.lon());
      lat(source.lat());
    }
    @Override public Coordinate.Builder lon(float lon) {
      this.lon = lon;
      set$.set(0);
      return this;
    }

    @Override public Coordinate.Builder lat(float lat) {
      this.lat = lat;
      set$.set(1);
      return this;
    }

    @Override public Coordinate build() {
      // Example: with only lon set, the cardinality is 1, bit 1 is clear, and the message ends
      // with " lat".
      if (set$.cardinality() < 2) {
        String[] propertyNames = {"lon","lat",};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Coordinate result
          = new AutoParcel_Coordinate(lon
            ,lat
             );
      return result;
    }

  }

}
