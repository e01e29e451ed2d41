/*
 * Holds an immutable circular boundary: an id, a radius and a longitude/latitude centre, with
 * value equality, hashing and Android Parcel support. Floats are compared and hashed by their bit
 * patterns so the two stay consistent. The Builder needs all four values marked in its BitSet
 * before build calls the private constructor. writeToParcel boxes each float and the Parcel
 * constructor reads them back as Float objects in the same order.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_Rule_RadiusBoundary extends Rule.RadiusBoundary {

  public static final Parcelable.Creator<AutoParcel_Rule_RadiusBoundary> CREATOR
      = new Parcelable.Creator<AutoParcel_Rule_RadiusBoundary>() {
    @Override
    public AutoParcel_Rule_RadiusBoundary createFromParcel(Parcel in) {
      return new AutoParcel_Rule_RadiusBoundary(in);
    }

    @Override
    public AutoParcel_Rule_RadiusBoundary[] newArray(int size) {
      return new AutoParcel_Rule_RadiusBoundary[size];
    }
  };

  /**
   * Passed to readValue so it can resolve the classes of the values it reads back.
   */
  private static final ClassLoader CL = AutoParcel_Rule_RadiusBoundary.class.getClassLoader();

  private final String id;
  private final float radius;
  private final float lon;
  private final float lat;

  private AutoParcel_Rule_RadiusBoundary(
      String id,
      float radius,
      float lon,
      float lat) {
    // Only id can be null; the three float fields are primitives and take any value, including
    // NaN.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.radius = radius;
    this.lon = lon;
    this.lat = lat;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public float radius() {
    return radius;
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
    return "RadiusBoundary{"
        + "id=" + id
        + ", radius=" + radius
        + ", lon=" + lon
        + ", lat=" + lat
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean eq;
    if (o == this) {
      eq = true;
    } else if (o instanceof Rule.RadiusBoundary) {
      Rule.RadiusBoundary that = (Rule.RadiusBoundary) o;
      // floatToIntBits makes NaN equal to NaN and 0.0f unequal to -0.0f, unlike ==, which keeps
      // equals in step with hashCode.
      eq = this.id.equals(that.id())
          && Float.floatToIntBits(this.radius) == Float.floatToIntBits(that.radius())
          && Float.floatToIntBits(this.lon) == Float.floatToIntBits(that.lon())
          && Float.floatToIntBits(this.lat) == Float.floatToIntBits(that.lat());
    } else {
      eq = false;
    }
    return eq;
  }

  @Override
  public int hashCode() {
    // Four rounds of multiply-by-1000003 then XOR, one per field in the order equals checks them.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= this.id.hashCode();
    hashCode *= 1000003;
    hashCode ^= Float.floatToIntBits(this.radius);
    hashCode *= 1000003;
    hashCode ^= Float.floatToIntBits(this.lon);
    hashCode *= 1000003;
    hashCode ^= Float.floatToIntBits(this.lat);
    return hashCode;
  }

  private AutoParcel_Rule_RadiusBoundary(Parcel in) {
    // writeValue stored each float as a boxed Float, so each is read back as Float and unboxed;
    // the order id, radius, lon, lat must match writeToParcel.
    this(
        (String) in.readValue(CL),
        ((Float) in.readValue(CL)).floatValue(),
        ((Float) in.readValue(CL)).floatValue(),
        ((Float) in.readValue(CL)).floatValue());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each float is autoboxed to Float here, which is what the unboxing casts in the Parcel
    // constructor expect.
    dest.writeValue(id);
    dest.writeValue(radius);
    dest.writeValue(lon);
    dest.writeValue(lat);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The float fields default to 0, so the BitSet (bits 0 to 3 for id, radius, lon, lat) is what
   * tells a value deliberately set to 0 from one never set.
   */
  static final class Builder implements Rule.RadiusBoundary.Builder {
    private String id;
    private float radius;
    private float lon;
    private float lat;
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    Builder(Rule.RadiusBoundary source) {
      id(source.id());
      radius(source.radius());
      lon(source.lon());
      lat(source.lat());
    }

    @Override
    public Rule.RadiusBoundary.Builder id(String id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public Rule.RadiusBoundary.Builder radius(float radius) {
      this.radius = radius;
      set$.set(1);
      return this;
    }

    @Override
    public Rule.RadiusBoundary.Builder lon(float lon) {
      this.lon = lon;
      set$.set(2);
      return this;
    }

    @Override
    public Rule.RadiusBoundary.Builder lat(float lat) {
      this.lat = lat;
      set$.set(3);
      return this;
    }

    @Override
    public Rule.RadiusBoundary build() {
      // With only id and radius set the cardinality is 2, bits 2 and 3 are clear, and the message
      // is "Missing required properties: lon lat".
      if (set$.cardinality() < 4) {
        String[] propertyNames = {
            "id",
            "radius",
            "lon",
            "lat"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 4; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Rule.RadiusBoundary result = new AutoParcel_Rule_RadiusBoundary(
          this.id,
          this.radius,
          this.lon,
          this.lat);
      return result;
    }
  }
}
