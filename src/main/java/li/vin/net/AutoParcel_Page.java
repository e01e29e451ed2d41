/*
 * Holds one immutable page of VinliItem results and passes it through Android Parcels. A page
 * consists of the list of items, the Page.Meta describing its position, and the reflective Type of
 * the items. The Builder requires all three values and tracks them with a BitSet, and the private
 * constructor then rejects nulls. CREATOR is declared on the raw type, so a page read from a
 * Parcel carries no checked element type, and the list comes back through an unchecked cast.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Type;
import java.util.BitSet;
import java.util.List;

final class AutoParcel_Page<T extends VinliItem> extends Page<T> {
  private static final ClassLoader CL = AutoParcel_Page.class.getClassLoader();

  private final List<T> items;
  private final Page.Meta meta;
  private final Type type;

  private AutoParcel_Page(
      List<T> items,
      Page.Meta meta,
      Type type) {
    if (items == null) {
      throw new NullPointerException("Null items");
    }
    this.items = items;
    if (meta == null) {
      throw new NullPointerException("Null meta");
    }
    this.meta = meta;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
  }

  @Override
  List<T> items() {
    return items;
  }

  @Override
  Page.Meta meta() {
    return meta;
  }

  @Override
  Type type() {
    return type;
  }

  @Override
  public String toString() {
    return "Page{"
        + "items=" + items + ", "
        + "meta=" + meta + ", "
        + "type=" + type
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The type parameter is not part of the comparison because erasure allows only a Page<?>
    // check; two pages with equal items, meta and type are equal whatever their T.
    if (o instanceof Page) {
      Page<?> that = (Page<?>) o;
      return (this.items.equals(that.items()))
           && (this.meta.equals(that.meta()))
           && (this.type.equals(that.type()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.items.hashCode();
    h *= 1000003;
    h ^= this.meta.hashCode();
    h *= 1000003;
    h ^= this.type.hashCode();
    return h;
  }

  private AutoParcel_Page(Parcel in) {
    // Reads items, meta and type in the order writeToParcel writes them. The List<T> cast is
    // unchecked, so a wrong element type surfaces only when an item is used.
    this(
        (List<T>) in.readValue(CL),
        (Page.Meta) in.readValue(CL),
        (Type) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(items);
    dest.writeValue(meta);
    dest.writeValue(type);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_Page> CREATOR = new Parcelable.Creator<AutoParcel_Page>() {
    @Override
    public AutoParcel_Page createFromParcel(Parcel in) {
      return new AutoParcel_Page(in);
    }

    @Override
    public AutoParcel_Page[] newArray(int size) {
      return new AutoParcel_Page[size];
    }
  };

  static final class Builder<T extends VinliItem> implements Page.Builder<T> {
    /**
     * Bits 0, 1 and 2 stand for items, meta and type; all three are required before build
     * succeeds.
     */
    private final BitSet set$ = new BitSet();

    private List<T> items;
    private Page.Meta meta;
    private Type type;

    Builder() {
      super();
    }

    Builder(Page<T> source) {
      items(source.items());
      meta(source.meta());
      type(source.type());
    }

    @Override
    public Page.Builder<T> items(List<T> items) {
      this.items = items;
      set$.set(0);
      return this;
    }

    @Override
    public Page.Builder<T> meta(Page.Meta meta) {
      this.meta = meta;
      set$.set(1);
      return this;
    }

    @Override
    public Page.Builder<T> type(Type type) {
      this.type = type;
      set$.set(2);
      return this;
    }

    @Override
    public Page<T> build() {
      // Example: with items and type set but not meta, cardinality is 2 and the exception reads
      // "Missing required properties: meta".
      if (set$.cardinality() < 3) {
        String[] propertyNames = new String[] {"items", "meta", "type"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 3; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Page<T> result = new AutoParcel_Page<T>(
          this.items,
          this.meta,
          this.type);
      return result;
    }
  }

}
