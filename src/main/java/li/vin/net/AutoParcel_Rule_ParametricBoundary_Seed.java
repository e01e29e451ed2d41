/*
 * Immutable seed for a parametric boundary: a required parameter with an optional Float min and
 * max, and no id. It is made through the nested Builder, which marks parameter in a BitSet and
 * lets build() fail when parameter was never set. Equality and hashing work against the abstract
 * Seed accessors, so any Seed implementation with equal values compares equal.
 */
package li.vin.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.BitSet;

@SuppressWarnings({"unchecked", "static-method", "PMD.AccessorClassGeneration"})
final class AutoParcel_Rule_ParametricBoundary_Seed extends Rule.ParametricBoundary.Seed {

  private final String parameter;
  private final Float min;
  private final Float max;

  private AutoParcel_Rule_ParametricBoundary_Seed(
      @NonNull String parameter,
      @Nullable Float min,
      @Nullable Float max) {
    // @NonNull is not enforced at runtime, hence the explicit check. It also catches
    // Builder.parameter(null), which sets the bit anyway.
    if (parameter == null) {
      throw new NullPointerException("Null parameter");
    }
    this.parameter = parameter;
    this.min = min;
    this.max = max;
  }

  @NonNull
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
    return "Seed{"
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
    if (o instanceof Rule.ParametricBoundary.Seed) {
      Rule.ParametricBoundary.Seed that = (Rule.ParametricBoundary.Seed) o;
      // Bounds compare with Float.equals, so two null bounds match and a null never matches a
      // number.
      return (this.parameter.equals(that.parameter()))
           && ((this.min == null) ? (that.min() == null) : this.min.equals(that.min()))
           && ((this.max == null) ? (that.max() == null) : this.max.equals(that.max()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash folds each field in turn: multiply by 1000003, then XOR the field's hash, with a
    // null bound adding 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.parameter.hashCode();
    h$ *= 1000003;
    h$ ^= (this.min == null) ? 0 : this.min.hashCode();
    h$ *= 1000003;
    h$ ^= (this.max == null) ? 0 : this.max.hashCode();
    return h$;
  }

  static final class Builder extends Rule.ParametricBoundary.Seed.Builder {
    private final BitSet set$ = new BitSet();
    private String parameter;
    private Float min;
    private Float max;

     Builder() {
    }

    Builder(Rule.ParametricBoundary.Seed source) {
      parameter(source.parameter());
      min(source.min());
      max(source.max());
    }

    @Override
    public Rule.ParametricBoundary.Seed.Builder parameter(@NonNull String parameter) {
      this.parameter = parameter;
      set$.set(0);
      return this;
    }

    @Override
    public Rule.ParametricBoundary.Seed.Builder min(@Nullable Float min) {
      this.min = min;
      return this;
    }

    @Override
    public Rule.ParametricBoundary.Seed.Builder max(@Nullable Float max) {
      this.max = max;
      return this;
    }

    @Override
    public Rule.ParametricBoundary.Seed build() {
      // With parameter never set, cardinality is 0 and the message is "Missing required
      // properties: parameter". min and max can never trigger this check.
      if (set$.cardinality() < 1) {
        String[] propertyNames =
            {"parameter"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 1; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoParcel_Rule_ParametricBoundary_Seed(
          this.parameter,
          this.min,
          this.max);
    }
  }

}
