/*
 * Immutable set of link strings for a rule: self is required and null-checked, while events and
 * subscriptions may be null. Equality and hashing go through the abstract Rule.Links accessors.
 * Parcel support writes and reads the three strings in one fixed order.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

@SuppressWarnings({"unchecked", "static-method", "PMD.AccessorClassGeneration"})
final class AutoParcel_Rule_Links extends Rule.Links {

  private final String self;
  private final String events;
  private final String subscriptions;

  AutoParcel_Rule_Links(
      String self,
      @Nullable String events,
      @Nullable String subscriptions) {
    // Only self is checked, so a Links holding just a self link and two nulls is valid.
    if (self == null) {
      throw new NullPointerException("Null self");
    }
    this.self = self;
    this.events = events;
    this.subscriptions = subscriptions;
  }

  @Override
  public String self() {
    return self;
  }

  @Nullable
  @Override
  public String events() {
    return events;
  }

  @Nullable
  @Override
  public String subscriptions() {
    return subscriptions;
  }

  @Override
  public String toString() {
    return "Links{"
         + "self=" + self + ", "
         + "events=" + events + ", "
         + "subscriptions=" + subscriptions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Rule.Links) {
      Rule.Links that = (Rule.Links) o;
      // Optional links match when both are null. A null on one side and a string on the other
      // makes the objects unequal.
      return (this.self.equals(that.self()))
           && ((this.events == null) ? (that.events() == null) : this.events.equals(that.events()))
           && ((this.subscriptions == null) ? (that.subscriptions() == null) : this.subscriptions.equals(that.subscriptions()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Null optional links add 0 after the multiply, so Links(self, null, null) hashes from self
    // alone, consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.self.hashCode();
    h$ *= 1000003;
    h$ ^= (this.events == null) ? 0 : this.events.hashCode();
    h$ *= 1000003;
    h$ ^= (this.subscriptions == null) ? 0 : this.subscriptions.hashCode();
    return h$;
  }

  private static final ClassLoader CL = AutoParcel_Rule_Links.class.getClassLoader();

  private AutoParcel_Rule_Links(Parcel in) {
    // Reads self, events and subscriptions in writeToParcel order. A null self in the parcel makes
    // the delegated constructor throw.
    this((String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  public static final Parcelable.Creator<AutoParcel_Rule_Links> CREATOR =
    new Parcelable.Creator<AutoParcel_Rule_Links>() {
      @Override
      public AutoParcel_Rule_Links createFromParcel(Parcel in) {
        return new AutoParcel_Rule_Links(in);
      }

      @Override
      public AutoParcel_Rule_Links[] newArray(int size) {
        return new AutoParcel_Rule_Links[size];
      }
    };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.self);
    dest.writeValue(this.events);
    dest.writeValue(this.subscriptions);
  }
}
