/*
 * Represents an immutable reference made of two required strings, id and type, which can be
 * written to and read from Android Parcels. The nested Builder collects the two values and throws
 * until both have been supplied. CREATOR rebuilds an instance from a Parcel by reading id and then
 * type, the order writeToParcel uses.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.BitSet;

final class AutoParcel_ObjectRef extends ObjectRef {
  private static final ClassLoader CL = AutoParcel_ObjectRef.class.getClassLoader();

  private final String id;
  private final String type;

  /**
   * The constructor is private, so instances come only from Builder.build or CREATOR, and both
   * pass through these null checks.
   */
  private AutoParcel_ObjectRef(
      String id,
      String type) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String toString() {
    return "ObjectRef{"
        + "id=" + id + ", "
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ObjectRef) {
      ObjectRef that = (ObjectRef) o;
      return (this.id.equals(that.id()))
           && (this.type.equals(that.type()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.type.hashCode();
    return h;
  }

  /**
   * Reads id first and type second. Both are plain Strings, so swapping the two reads would still
   * succeed but would silently exchange the values.
   */
  private AutoParcel_ObjectRef(Parcel in) {
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(type);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_ObjectRef> CREATOR = new Parcelable.Creator<AutoParcel_ObjectRef>() {
    @Override
    public AutoParcel_ObjectRef createFromParcel(Parcel in) {
      return new AutoParcel_ObjectRef(in);
    }

    @Override
    public AutoParcel_ObjectRef[] newArray(int size) {
      return new AutoParcel_ObjectRef[size];
    }
  };

  static final class Builder extends ObjectRef.Builder {
    /**
     * Bit 0 records id and bit 1 records type; build counts the set bits to decide whether
     * anything is missing.
     */
    private final BitSet set$ = new BitSet();

    private String id;
    private String type;

    Builder() {
      super();
    }

    /**
     * Copies the source through the setters, so both bits are set and the copy can be built
     * immediately.
     */
    Builder(ObjectRef source) {
      id(source.id());
      type(source.type());
    }

    @Override
    public ObjectRef.Builder id(String id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public ObjectRef.Builder type(String type) {
      this.type = type;
      set$.set(1);
      return this;
    }

    @Override
    public ObjectRef build() {
      // Example: a fresh Builder with neither value set has cardinality 0, so the exception
      // message becomes "Missing required properties: id type".
      if (set$.cardinality() < 2) {
        String[] propertyNames = new String[] {"id", "type"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      ObjectRef result = new AutoParcel_ObjectRef(
          this.id,
          this.type);
      return result;
    }
  }

}
