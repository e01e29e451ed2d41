/*
 * Holds an immutable radius plus longitude/latitude triple with value equality and hashing. Floats
 * are compared and hashed through their bit patterns. The Builder must have all three values set,
 * tracked in a BitSet, before build calls the private constructor.
 */
package li.vin.net;

import java.util.BitSet;

final class AutoParcel_Rule_RadiusBoundary_Seed extends Rule.RadiusBoundary.Seed {

  private final float radius;
  private final float lon;
  private final float lat;

  /**
   * No null checks are needed because every field is a primitive float.
   */
  private AutoParcel_Rule_RadiusBoundary_Seed(
      float radius,
      float lon,
      float lat) {
    this.radius = radius;
    this.lon = lon;
    this.lat = lat;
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
    return "Seed{"
        + "radius=" + radius
        + ", lon=" + lon
        + ", lat=" + lat
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean eq;
    if (o == this) {
      eq = true;
    } else if (o instanceof Rule.RadiusBoundary.Seed) {
      Rule.RadiusBoundary.Seed that = (Rule.RadiusBoundary.Seed) o;
      // Bitwise float comparison makes NaN equal to itself and separates 0.0f from -0.0f, matching
      // hashCode.
      eq = Float.floatToIntBits(this.radius) == Float.floatToIntBits(that.radius())
          && Float.floatToIntBits(this.lon) == Float.floatToIntBits(that.lon())
          && Float.floatToIntBits(this.lat) == Float.floatToIntBits(that.lat());
    } else {
      eq = false;
    }
    return eq;
  }

  @Override
  public int hashCode() {
    // Three rounds of multiply-by-1000003 then XOR, in radius, lon, lat order.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= Float.floatToIntBits(this.radius);
    hashCode *= 1000003;
    hashCode ^= Float.floatToIntBits(this.lon);
    hashCode *= 1000003;
    hashCode ^= Float.floatToIntBits(this.lat);
    return hashCode;
  }

  /**
   * Bits 0, 1 and 2 mark radius, lon and lat; without them a field left at its default 0 could not
   * be told from one set to 0.
   */
  static final class Builder extends Rule.RadiusBoundary.Seed.Builder {
    private float radius;
    private float lon;
    private float lat;
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    /**
     * Calls all three setters, so a copied builder always builds.
     */
    Builder(Rule.RadiusBoundary.Seed source) {
      radius(source.radius());
      lon(source.lon());
      lat(source.lat());
    }

    @Override
    public Rule.RadiusBoundary.Seed.Builder radius(float radius) {
      this.radius = radius;
      set$.set(0);
      return this;
    }

    @Override
    public Rule.RadiusBoundary.Seed.Builder lon(float lon) {
      this.lon = lon;
      set$.set(1);
      return this;
    }

    @Override
    public Rule.RadiusBoundary.Seed.Builder lat(float lat) {
      this.lat = lat;
      set$.set(2);
      return this;
    }

    @Override
    public Rule.RadiusBoundary.Seed build() {
      // With only lat set the cardinality is 1, and the message lists both clear bits: "Missing
      // required properties: radius lon".
      if (set$.cardinality() < 3) {
        String[] propertyNames = {
            "radius",
            "lon",
            "lat"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 3; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Rule.RadiusBoundary.Seed result = new AutoParcel_Rule_RadiusBoundary_Seed(
          this.radius,
          this.lon,
          this.lat);
      return result;
    }
  }
}
