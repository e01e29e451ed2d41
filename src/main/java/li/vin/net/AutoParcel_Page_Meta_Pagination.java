/*
 * Holds the paging counters total, limit and offset, plus an optional Page.Meta.Pagination.Links,
 * as an immutable Parcelable value. The ints accept any value with no range check. Only links may
 * be null, and equals, hashCode and toString handle that case explicitly. writeToParcel and the
 * Parcel constructor move the four values in the same order.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

final class AutoParcel_Page_Meta_Pagination extends Page.Meta.Pagination {
  private static final ClassLoader CL = AutoParcel_Page_Meta_Pagination.class.getClassLoader();

  private final int total;
  private final int limit;
  private final int offset;
  private final Page.Meta.Pagination.Links links;

  AutoParcel_Page_Meta_Pagination(
      int total,
      int limit,
      int offset,
      Page.Meta.Pagination.Links links) {
    // There are no checks here: zero or negative counts are stored exactly as given.
    this.total = total;
    this.limit = limit;
    this.offset = offset;
    this.links = links;
  }

  @Override
  public int total() {
    return total;
  }

  @Override
  public int limit() {
    return limit;
  }

  @Override
  public int offset() {
    return offset;
  }

  @Nullable
   @Override
  public Page.Meta.Pagination.Links links() {
    return links;
  }

  @Override
  public String toString() {
    return "Pagination{"
        + "total=" + total + ", "
        + "limit=" + limit + ", "
        + "offset=" + offset + ", "
        + "links=" + links
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Page.Meta.Pagination) {
      Page.Meta.Pagination that = (Page.Meta.Pagination) o;
      return (this.total == that.total())
           && (this.limit == that.limit())
           && (this.offset == that.offset())
           && ((this.links == null) ? (that.links() == null) : this.links.equals(that.links()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Example: for total 5, the first step gives 1000003 XOR 5 = 1000006. limit, offset and links
    // are then folded in the same way, with a null links contributing 0.
    h ^= this.total;
    h *= 1000003;
    h ^= this.limit;
    h *= 1000003;
    h ^= this.offset;
    h *= 1000003;
    h ^= (this.links == null) ? 0 : this.links.hashCode();
    return h;
  }

  private AutoParcel_Page_Meta_Pagination(Parcel in) {
    // Each int was boxed to Integer by writeValue, so it is cast back and unboxed here. The links
    // value may be null, which this constructor accepts.
    this(
        ((Integer) in.readValue(CL)).intValue(),
        ((Integer) in.readValue(CL)).intValue(),
        ((Integer) in.readValue(CL)).intValue(),
        (Page.Meta.Pagination.Links) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(total);
    dest.writeValue(limit);
    dest.writeValue(offset);
    dest.writeValue(links);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_Page_Meta_Pagination> CREATOR = new Parcelable.Creator<AutoParcel_Page_Meta_Pagination>() {
    @Override
    public AutoParcel_Page_Meta_Pagination createFromParcel(Parcel in) {
      return new AutoParcel_Page_Meta_Pagination(in);
    }

    @Override
    public AutoParcel_Page_Meta_Pagination[] newArray(int size) {
      return new AutoParcel_Page_Meta_Pagination[size];
    }
  };

}
