/*
 * Holds an immutable boundary made of an id and a nested list of coordinates, with value equality,
 * hashing and Android Parcel support. The nested Builder records in a BitSet which of the two
 * values were supplied, and build passes them to the private constructor only when both are
 * marked; that constructor then rejects nulls. CREATOR rebuilds an instance by reading the values
 * back in the same order writeToParcel wrote them, through the same null-checking constructor.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_Rule_PolygonBoundary extends Rule.PolygonBoundary {

  public static final Parcelable.Creator<AutoParcel_Rule_PolygonBoundary> CREATOR
      = new Parcelable.Creator<AutoParcel_Rule_PolygonBoundary>() {
    @Override
    public AutoParcel_Rule_PolygonBoundary createFromParcel(Parcel in) {
      return new AutoParcel_Rule_PolygonBoundary(in);
    }

    @Override
    public AutoParcel_Rule_PolygonBoundary[] newArray(int size) {
      return new AutoParcel_Rule_PolygonBoundary[size];
    }
  };

  /**
   * Passed to readValue so the classes of the values inside the nested coordinate lists can be
   * resolved when unparcelling.
   */
  private static final ClassLoader CL = AutoParcel_Rule_PolygonBoundary.class.getClassLoader();

  private final String id;
  private final List<List<Coordinate>> coordinates;

  private AutoParcel_Rule_PolygonBoundary(
      String id,
      List<List<Coordinate>> coordinates) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (coordinates == null) {
      throw new NullPointerException("Null coordinates");
    }
    // The list reference is kept as given, so later changes made through the caller's reference
    // show through coordinates().
    this.coordinates = coordinates;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public List<List<Coordinate>> coordinates() {
    return coordinates;
  }

  @Override
  public String toString() {
    return "PolygonBoundary{"
        + "id=" + id
        + ", coordinates=" + coordinates
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean eq;
    // Matches any Rule.PolygonBoundary through its accessors, not only this class, so another
    // implementation with the same id and an equal coordinate list is equal.
    if (o == this) {
      eq = true;
    } else if (o instanceof Rule.PolygonBoundary) {
      Rule.PolygonBoundary that = (Rule.PolygonBoundary) o;
      eq = this.id.equals(that.id())
          && this.coordinates.equals(that.coordinates());
    } else {
      eq = false;
    }
    return eq;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying the running value by 1000003 and XOR-ing the field's
    // hash; the first step gives 1 * 1000003 = 1000003 before id's hash is XOR-ed in. The fields
    // are the same ones equals compares, so equal objects hash alike.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= this.id.hashCode();
    hashCode *= 1000003;
    hashCode ^= this.coordinates.hashCode();
    return hashCode;
  }

  private AutoParcel_Rule_PolygonBoundary(Parcel in) {
    // Reads id, then coordinates, the order writeToParcel writes them; reordering either side
    // makes the casts fail.
    this(
        (String) in.readValue(CL),
        (List<List<Coordinate>>) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(coordinates);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Bit 0 marks id and bit 1 marks coordinates; a setter marks its bit even when given null, and
   * that null is then rejected by the object constructor.
   */
  static final class Builder implements Rule.PolygonBoundary.Builder {
    private String id;
    private List<List<Coordinate>> coordinates;
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    /**
     * Calls every setter, so both bits are set and build succeeds whenever the source values are
     * non-null.
     */
    Builder(Rule.PolygonBoundary source) {
      id(source.id());
      coordinates(source.coordinates());
    }

    @Override
    public Rule.PolygonBoundary.Builder id(String id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public Rule.PolygonBoundary.Builder coordinates(List<List<Coordinate>> coordinates) {
      this.coordinates = coordinates;
      set$.set(1);
      return this;
    }

    @Override
    public Rule.PolygonBoundary build() {
      // With only id set the cardinality is 1, the loop finds bit 1 clear, and the message becomes
      // "Missing required properties: coordinates".
      if (set$.cardinality() < 2) {
        String[] propertyNames = {
            "id",
            "coordinates"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Rule.PolygonBoundary result = new AutoParcel_Rule_PolygonBoundary(
          this.id,
          this.coordinates);
      return result;
    }
  }
}
