/*
 * Immutable Rule value with ten properties, built either through the nested Builder or rebuilt
 * from an Android Parcel. id, name, parametricBoundaries and links must be non-null, evaluated is
 * a primitive, and the other five may be null. The Builder tracks which required properties have
 * been set in a BitSet, and build() refuses to construct until all five are present; the
 * constructor then rechecks the reference ones for null. Parceling writes every field with
 * writeValue in declaration order and the Parcel constructor reads them back in the same order, so
 * the two lists must change together.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.BitSet;
import java.util.List;

@SuppressWarnings({"unchecked", "static-method", "PMD.AccessorClassGeneration"})
final class AutoParcel_Rule extends Rule {

  private final String id;
  private final String name;
  private final boolean evaluated;
  private final Boolean covered;
  private final String createdAt;
  private final String deviceId;
  private final Rule.PolygonBoundary polygonBoundary;
  private final Rule.RadiusBoundary radiusBoundary;
  private final List<Rule.ParametricBoundary> parametricBoundaries;
  private final Rule.Links links;

  // Private, so instances come only from the Builder or the Parcel constructor. evaluated needs no
  // check because a primitive cannot be null.
  private AutoParcel_Rule(
      String id,
      String name,
      boolean evaluated,
      @Nullable Boolean covered,
      @Nullable String createdAt,
      @Nullable String deviceId,
      @Nullable Rule.PolygonBoundary polygonBoundary,
      @Nullable Rule.RadiusBoundary radiusBoundary,
      @NonNull List<Rule.ParametricBoundary> parametricBoundaries,
      Rule.Links links) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.evaluated = evaluated;
    this.covered = covered;
    this.createdAt = createdAt;
    this.deviceId = deviceId;
    this.polygonBoundary = polygonBoundary;
    this.radiusBoundary = radiusBoundary;
    // An empty list passes and only a null reference is rejected. The list is kept as the same
    // reference the caller passed, so equals and hashCode follow its current contents.
    if (parametricBoundaries == null) {
      throw new NullPointerException("Null parametricBoundaries");
    }
    this.parametricBoundaries = parametricBoundaries;
    if (links == null) {
      throw new NullPointerException("Null links");
    }
    this.links = links;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public boolean evaluated() {
    return evaluated;
  }

  @Nullable
  @Override
  public Boolean covered() {
    return covered;
  }

  @Nullable
  @Override
  public String createdAt() {
    return createdAt;
  }

  @Nullable
  @Override
  public String deviceId() {
    return deviceId;
  }

  @Nullable
  @Override
  public Rule.PolygonBoundary polygonBoundary() {
    return polygonBoundary;
  }

  @Nullable
  @Override
  public Rule.RadiusBoundary radiusBoundary() {
    return radiusBoundary;
  }

  @NonNull
  @Override
  public List<Rule.ParametricBoundary> parametricBoundaries() {
    return parametricBoundaries;
  }

  @Override
  Rule.Links links() {
    return links;
  }

  @Override
  public String toString() {
    return "Rule{"
         + "id=" + id + ", "
         + "name=" + name + ", "
         + "evaluated=" + evaluated + ", "
         + "covered=" + covered + ", "
         + "createdAt=" + createdAt + ", "
         + "deviceId=" + deviceId + ", "
         + "polygonBoundary=" + polygonBoundary + ", "
         + "radiusBoundary=" + radiusBoundary + ", "
         + "parametricBoundaries=" + parametricBoundaries + ", "
         + "links=" + links
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison is against the abstract Rule through its accessors, so a Rule from another
    // implementation with equal properties is equal. The five optional properties match when both
    // sides are null.
    if (o instanceof Rule) {
      Rule that = (Rule) o;
      return (this.id.equals(that.id()))
           && (this.name.equals(that.name()))
           && (this.evaluated == that.evaluated())
           && ((this.covered == null) ? (that.covered() == null) : this.covered.equals(that.covered()))
           && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
           && ((this.deviceId == null) ? (that.deviceId() == null) : this.deviceId.equals(that.deviceId()))
           && ((this.polygonBoundary == null) ? (that.polygonBoundary() == null) : this.polygonBoundary.equals(that.polygonBoundary()))
           && ((this.radiusBoundary == null) ? (that.radiusBoundary() == null) : this.radiusBoundary.equals(that.radiusBoundary()))
           && (this.parametricBoundaries.equals(that.parametricBoundaries()))
           && (this.links.equals(that.links()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the primitive
    // contributes what a boxed Boolean would.
    h$ ^= this.evaluated ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (this.covered == null) ? 0 : this.covered.hashCode();
    h$ *= 1000003;
    h$ ^= (this.createdAt == null) ? 0 : this.createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= (this.deviceId == null) ? 0 : this.deviceId.hashCode();
    h$ *= 1000003;
    h$ ^= (this.polygonBoundary == null) ? 0 : this.polygonBoundary.hashCode();
    h$ *= 1000003;
    h$ ^= (this.radiusBoundary == null) ? 0 : this.radiusBoundary.hashCode();
    h$ *= 1000003;
    h$ ^= this.parametricBoundaries.hashCode();
    h$ *= 1000003;
    h$ ^= this.links.hashCode();
    return h$;
  }

  // This loader is passed to every readValue so that nested Parcelable values, such as the
  // boundaries and links, can be resolved when unparceled.
  private static final ClassLoader CL = AutoParcel_Rule.class.getClassLoader();

  private AutoParcel_Rule(Parcel in) {
    // The third read unboxes the Boolean that writeToParcel autoboxed from evaluated. A null in
    // that slot would throw NullPointerException on unboxing.
    this((String) in.readValue(CL),
        (String) in.readValue(CL),
        ((Boolean) in.readValue(CL)).booleanValue(),
        (Boolean) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (Rule.PolygonBoundary) in.readValue(CL),
        (Rule.RadiusBoundary) in.readValue(CL),
        (List<Rule.ParametricBoundary>) in.readValue(CL),
        (Rule.Links) in.readValue(CL));
  }

  public static final Parcelable.Creator<AutoParcel_Rule> CREATOR =
    new Parcelable.Creator<AutoParcel_Rule>() {
      @Override
      public AutoParcel_Rule createFromParcel(Parcel in) {
        return new AutoParcel_Rule(in);
      }

      @Override
      public AutoParcel_Rule[] newArray(int size) {
        return new AutoParcel_Rule[size];
      }
    };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.name);
    // evaluated is autoboxed to Boolean here, which is why the Parcel constructor casts to Boolean
    // and unboxes.
    dest.writeValue(this.evaluated);
    dest.writeValue(this.covered);
    dest.writeValue(this.createdAt);
    dest.writeValue(this.deviceId);
    dest.writeValue(this.polygonBoundary);
    dest.writeValue(this.radiusBoundary);
    dest.writeValue(this.parametricBoundaries);
    dest.writeValue(this.links);
  }

  static final class Builder extends Rule.Builder {
    /**
     * Bits 0 to 4 mark id, name, evaluated, parametricBoundaries and links as set, in the order of
     * the names array in build(). The optional setters leave the set untouched.
     */
    private final BitSet set$ = new BitSet();
    private String id;
    private String name;
    private boolean evaluated;
    private Boolean covered;
    private String createdAt;
    private String deviceId;
    private Rule.PolygonBoundary polygonBoundary;
    private Rule.RadiusBoundary radiusBoundary;
    private List<Rule.ParametricBoundary> parametricBoundaries;
    private Rule.Links links;

     Builder() {
    }

    /**
     * Copies through the setters rather than the fields so that every required bit gets marked.
     * The copy can then be changed and built again without touching the source Rule.
     */
    Builder(Rule source) {
      id(source.id());
      name(source.name());
      evaluated(source.evaluated());
      covered(source.covered());
      createdAt(source.createdAt());
      deviceId(source.deviceId());
      polygonBoundary(source.polygonBoundary());
      radiusBoundary(source.radiusBoundary());
      parametricBoundaries(source.parametricBoundaries());
      links(source.links());
    }

    @Override
    public Rule.Builder id(String id) {
      this.id = id;
      // The bit records that the setter was called, even with null. A null value is caught later
      // by the Rule constructor, not by build().
      set$.set(0);
      return this;
    }

    @Override
    public Rule.Builder name(String name) {
      this.name = name;
      set$.set(1);
      return this;
    }

    @Override
    public Rule.Builder evaluated(boolean evaluated) {
      this.evaluated = evaluated;
      set$.set(2);
      return this;
    }

    @Override
    public Rule.Builder covered(@Nullable Boolean covered) {
      this.covered = covered;
      return this;
    }

    @Override
    public Rule.Builder createdAt(@Nullable String createdAt) {
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public Rule.Builder deviceId(@Nullable String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    @Override
    public Rule.Builder polygonBoundary(@Nullable Rule.PolygonBoundary polygonBoundary) {
      this.polygonBoundary = polygonBoundary;
      return this;
    }

    @Override
    public Rule.Builder radiusBoundary(@Nullable Rule.RadiusBoundary radiusBoundary) {
      this.radiusBoundary = radiusBoundary;
      return this;
    }

    @Override
    public Rule.Builder parametricBoundaries(@NonNull List<Rule.ParametricBoundary> parametricBoundaries) {
      this.parametricBoundaries = parametricBoundaries;
      set$.set(3);
      return this;
    }

    @Override
    public Rule.Builder links(Rule.Links links) {
      this.links = links;
      set$.set(4);
      return this;
    }

    @Override
    public Rule build() {
      // Example: with only id and name set, cardinality is 2, and the loop finds bits 2, 3 and 4
      // clear. The message then reads "Missing required properties: evaluated parametricBoundaries
      // links".
      if (set$.cardinality() < 5) {
        String[] propertyNames =
            {"id", "name", "evaluated", "parametricBoundaries", "links"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 5; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Optional fields that were never set pass through as null.
      return new AutoParcel_Rule(
          this.id,
          this.name,
          this.evaluated,
          this.covered,
          this.createdAt,
          this.deviceId,
          this.polygonBoundary,
          this.radiusBoundary,
          this.parametricBoundaries,
          this.links);
    }
  }

}
