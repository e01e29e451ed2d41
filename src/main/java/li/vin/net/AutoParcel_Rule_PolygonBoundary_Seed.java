/*
 * Holds an immutable nested list of coordinates with value equality and hashing. Its Builder must
 * have coordinates called before build hands the list to the private constructor, which also
 * rejects null.
 */
package li.vin.net;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_Rule_PolygonBoundary_Seed extends Rule.PolygonBoundary.Seed {

  private final List<List<Coordinate>> coordinates;

  private AutoParcel_Rule_PolygonBoundary_Seed(
      List<List<Coordinate>> coordinates) {
    if (coordinates == null) {
      throw new NullPointerException("Null coordinates");
    }
    // Kept by reference, so later changes through the caller's list are visible here.
    this.coordinates = coordinates;
  }

  @Override
  public List<List<Coordinate>> coordinates() {
    return coordinates;
  }

  @Override
  public String toString() {
    return "Seed{"
        + "coordinates=" + coordinates
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean eq;
    if (o == this) {
      eq = true;
    } else if (o instanceof Rule.PolygonBoundary.Seed) {
      Rule.PolygonBoundary.Seed that = (Rule.PolygonBoundary.Seed) o;
      eq = this.coordinates.equals(that.coordinates());
    } else {
      eq = false;
    }
    return eq;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;
    // With one field the result is 1000003 XOR the list's hash.
    hashCode *= 1000003;
    hashCode ^= this.coordinates.hashCode();
    return hashCode;
  }

  static final class Builder extends Rule.PolygonBoundary.Seed.Builder {
    private List<List<Coordinate>> coordinates;
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    Builder(Rule.PolygonBoundary.Seed source) {
      coordinates(source.coordinates());
    }

    @Override
    public Rule.PolygonBoundary.Seed.Builder coordinates(List<List<Coordinate>> coordinates) {
      this.coordinates = coordinates;
      // Bit 0 is the only required property, so it marks whether coordinates was called at all,
      // even with null.
      set$.set(0);
      return this;
    }

    @Override
    public Rule.PolygonBoundary.Seed build() {
      // Fails exactly when coordinates was never called, giving "Missing required properties:
      // coordinates".
      if (set$.cardinality() < 1) {
        String[] propertyNames = {
            "coordinates"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 1; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Rule.PolygonBoundary.Seed result = new AutoParcel_Rule_PolygonBoundary_Seed(
          this.coordinates);
      return result;
    }
  }
}
