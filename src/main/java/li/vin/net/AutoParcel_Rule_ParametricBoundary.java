/*
 * Immutable parametric boundary of a rule, holding a required id and parameter plus an optional
 * Float min and max. Instances come from the nested Builder, which records the two required
 * setters in a BitSet and fails in build() if either is missing, or from an Android Parcel through
 * CREATOR. Equality and hashing work against the abstract Rule.ParametricBoundary accessors.
 * writeToParcel and the Parcel constructor must keep the id, parameter, min, max order in step.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.BitSet;

@SuppressWarnings({"unchecked", "static-method", "PMD.AccessorClassGeneration"})
final class AutoParcel_Rule_ParametricBoundary extends Rule.ParametricBoundary {

  private final String id;
  private final String parameter;
  private final Float min;
  private final Float max;

  // A null min or max is kept as null, so an absent bound stays distinct from 0.0f.
  private AutoParcel_Rule_ParametricBoundary(
      String id,
      String parameter,
      @Nullable Float min,
      @Nullable Float max) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (parameter == null) {
      throw new NullPointerException("Null parameter");
    }
    this.parameter = parameter;
    this.min = min;
    this.max = max;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String parameter() {
    return parameter;
  }

  @Nullable
  @Override
  public Float min() {
    return min;
  }

  @Nullable
  @Override
  public Float max() {
    return max;
  }

  @Override
  public String toString() {
    return "ParametricBoundary{"
         + "id=" + id + ", "
         + "parameter=" + parameter + ", "
         + "min=" + min + ", "
         + "max=" + max
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Rule.ParametricBoundary) {
      Rule.ParametricBoundary that = (Rule.ParametricBoundary) o;
      // Float.equals compares bit patterns, so NaN bounds equal each other while 0.0f and -0.0f do
      // not. Two null bounds also match.
      return (this.id.equals(that.id()))
           && (this.parameter.equals(that.parameter()))
           && ((this.min == null) ? (that.min() == null) : this.min.equals(that.min()))
           && ((this.max == null) ? (that.max() == null) : this.max.equals(that.max()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.id.hashCode();
    h$ *= 1000003;
    h$ ^= this.parameter.hashCode();
    h$ *= 1000003;
    h$ ^= (this.min == null) ? 0 : this.min.hashCode();
    h$ *= 1000003;
    h$ ^= (this.max == null) ? 0 : this.max.hashCode();
    return h$;
  }

  private static final ClassLoader CL = AutoParcel_Rule_ParametricBoundary.class.getClassLoader();

  private AutoParcel_Rule_ParametricBoundary(Parcel in) {
    // min and max come back as a boxed Float or null, exactly as written, so an absent bound
    // survives the round trip.
    this((String) in.readValue(CL),
        (String) in.readValue(CL),
        (Float) in.readValue(CL),
        (Float) in.readValue(CL));
  }

  public static final Parcelable.Creator<AutoParcel_Rule_ParametricBoundary> CREATOR =
    new Parcelable.Creator<AutoParcel_Rule_ParametricBoundary>() {
      @Override
      public AutoParcel_Rule_ParametricBoundary createFromParcel(Parcel in) {
        return new AutoParcel_Rule_ParametricBoundary(in);
      }

      @Override
      public AutoParcel_Rule_ParametricBoundary[] newArray(int size) {
        return new AutoParcel_Rule_ParametricBoundary[size];
      }
    };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.id);
    dest.writeValue(this.parameter);
    dest.writeValue(this.min);
    dest.writeValue(this.max);
  }

  static final class Builder implements Rule.ParametricBoundary.Builder {
    /**
     * Bit 0 marks id and bit 1 marks parameter, matching the propertyNames order in build(). min
     * and max are optional and set no bit.
     */
    private final BitSet set$ = new BitSet();
    private String id;
    private String parameter;
    private Float min;
    private Float max;

     Builder() {
    }

    /**
     * Copies a boundary through the setters, so both required bits are set and build() succeeds
     * without further calls.
     */
    Builder(Rule.ParametricBoundary source) {
      id(source.id());
      parameter(source.parameter());
      min(source.min());
      max(source.max());
    }

    @Override
    public Rule.ParametricBoundary.Builder id(String id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public Rule.ParametricBoundary.Builder parameter(String parameter) {
      this.parameter = parameter;
      set$.set(1);
      return this;
    }

    @Override
    public Rule.ParametricBoundary.Builder min(@Nullable Float min) {
      this.min = min;
      return this;
    }

    @Override
    public Rule.ParametricBoundary.Builder max(@Nullable Float max) {
      this.max = max;
      return this;
    }

    @Override
    public Rule.ParametricBoundary build() {
      // Example: if only parameter was set, cardinality is 1 and bit 0 is clear, so the exception
      // reads "Missing required properties: id".
      if (set$.cardinality() < 2) {
        String[] propertyNames =
            {"id", "parameter"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_Rule_ParametricBoundary(
          this.id,
          this.parameter,
          this.min,
          this.max);
    }
  }

}
