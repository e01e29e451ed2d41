/*
 * Holds the inputs for creating a rule: a required name and deviceId plus optional polygon, radius
 * and parametric boundary seeds. The Builder, exposed as Rule.Seed.Saver, tracks only the two
 * required values in its BitSet, so any boundary can be left unset and stays null. autoBuild
 * checks the required bits and then calls the private constructor, which also rejects a null name
 * or deviceId. equals and hashCode treat the three optional values as null-safe.
 */
package li.vin.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.BitSet;
import java.util.List;

final class AutoParcel_Rule_Seed extends Rule.Seed {

  private final String name;
  private final Rule.PolygonBoundary.Seed polygonBoundary;
  private final Rule.RadiusBoundary.Seed radiusBoundary;
  private final List<Rule.ParametricBoundary.Seed> parametricBoundaries;
  private final String deviceId;

  private AutoParcel_Rule_Seed(
      String name,
      Rule.PolygonBoundary.Seed polygonBoundary,
      Rule.RadiusBoundary.Seed radiusBoundary,
      List<Rule.ParametricBoundary.Seed> parametricBoundaries,
      String deviceId) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.polygonBoundary = polygonBoundary;
    this.radiusBoundary = radiusBoundary;
    // The list reference is stored as given, so the caller's later changes show through
    // parametricBoundaries().
    this.parametricBoundaries = parametricBoundaries;
    if (deviceId == null) {
      throw new NullPointerException("Null deviceId");
    }
    this.deviceId = deviceId;
  }

  @NonNull
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public Rule.PolygonBoundary.Seed polygonBoundary() {
    return polygonBoundary;
  }

  @Nullable
  @Override
  public Rule.RadiusBoundary.Seed radiusBoundary() {
    return radiusBoundary;
  }

  @Nullable
  @Override
  public List<Rule.ParametricBoundary.Seed> parametricBoundaries() {
    return parametricBoundaries;
  }

  @NonNull
  @Override
  public String deviceId() {
    return deviceId;
  }

  @Override
  public String toString() {
    return "Seed{"
        + "name=" + name
        + ", polygonBoundary=" + polygonBoundary
        + ", radiusBoundary=" + radiusBoundary
        + ", parametricBoundaries=" + parametricBoundaries
        + ", deviceId=" + deviceId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean eq;
    if (o == this) {
      eq = true;
    } else if (o instanceof Rule.Seed) {
      Rule.Seed that = (Rule.Seed) o;
      // Each optional value counts as equal when both sides are null or when equals holds;
      // required values are compared directly because the constructor guarantees they are
      // non-null.
      eq = this.name.equals(that.name())
          && (this.polygonBoundary == null ? that.polygonBoundary() == null : this.polygonBoundary.equals(that.polygonBoundary()))
          && (this.radiusBoundary == null ? that.radiusBoundary() == null : this.radiusBoundary.equals(that.radiusBoundary()))
          && (this.parametricBoundaries == null ? that.parametricBoundaries() == null : this.parametricBoundaries.equals(that.parametricBoundaries()))
          && this.deviceId.equals(that.deviceId());
    } else {
      eq = false;
    }
    return eq;
  }

  @Override
  public int hashCode() {
    // A null optional value adds 0 after its multiply-by-1000003 step, so objects that are equal
    // under the null-aware equals still hash alike.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= this.name.hashCode();
    hashCode *= 1000003;
    hashCode ^= (this.polygonBoundary == null) ? 0 : this.polygonBoundary.hashCode();
    hashCode *= 1000003;
    hashCode ^= (this.radiusBoundary == null) ? 0 : this.radiusBoundary.hashCode();
    hashCode *= 1000003;
    hashCode ^= (this.parametricBoundaries == null) ? 0 : this.parametricBoundaries.hashCode();
    hashCode *= 1000003;
    hashCode ^= this.deviceId.hashCode();
    return hashCode;
  }

  /**
   * Bit 0 marks name and bit 1 marks deviceId; the three boundary setters touch no bit because
   * those values are optional.
   */
  static final class Builder extends Rule.Seed.Saver {
    private String name;
    private Rule.PolygonBoundary.Seed polygonBoundary;
    private Rule.RadiusBoundary.Seed radiusBoundary;
    private List<Rule.ParametricBoundary.Seed> parametricBoundaries;
    private String deviceId;
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    /**
     * Copies the optional values even when they are null, which is allowed because their setters
     * record no bit.
     */
    Builder(Rule.Seed source) {
      name(source.name());
      polygonBoundary(source.polygonBoundary());
      radiusBoundary(source.radiusBoundary());
      parametricBoundaries(source.parametricBoundaries());
      deviceId(source.deviceId());
    }

    @Override
    public Rule.Seed.Saver name(String name) {
      this.name = name;
      set$.set(0);
      return this;
    }

    /**
     * An optional value: it can be skipped or set to null without affecting autoBuild's check.
     */
    @Override
    public Rule.Seed.Saver polygonBoundary(Rule.PolygonBoundary.Seed polygonBoundary) {
      this.polygonBoundary = polygonBoundary;
      return this;
    }

    @Override
    public Rule.Seed.Saver radiusBoundary(Rule.RadiusBoundary.Seed radiusBoundary) {
      this.radiusBoundary = radiusBoundary;
      return this;
    }

    @Override
    public Rule.Seed.Saver parametricBoundaries(List<Rule.ParametricBoundary.Seed> parametricBoundaries) {
      this.parametricBoundaries = parametricBoundaries;
      return this;
    }

    @Override
    public Rule.Seed.Saver deviceId(String deviceId) {
      this.deviceId = deviceId;
      set$.set(1);
      return this;
    }

    @Override
    public Rule.Seed autoBuild() {
      // Only the two required bits are counted, so with just name set the message is "Missing
      // required properties: deviceId".
      if (set$.cardinality() < 2) {
        String[] propertyNames = {
            "name",
            "deviceId"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Rule.Seed result = new AutoParcel_Rule_Seed(
          this.name,
          this.polygonBoundary,
          this.radiusBoundary,
          this.parametricBoundaries,
          this.deviceId);
      return result;
    }
  }
}
