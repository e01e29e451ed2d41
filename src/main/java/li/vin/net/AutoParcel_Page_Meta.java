/*
 * Wraps a single required Page.Meta.Pagination as an immutable Parcelable value. equals, hashCode
 * and toString all defer to that one object, and a Parcel round-trip reads back exactly the one
 * value that was written.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Page_Meta extends Page.Meta {
  private static final ClassLoader CL = AutoParcel_Page_Meta.class.getClassLoader();

  private final Page.Meta.Pagination pagination;

  AutoParcel_Page_Meta(
      Page.Meta.Pagination pagination) {
    if (pagination == null) {
      throw new NullPointerException("Null pagination");
    }
    this.pagination = pagination;
  }

  @Override
  public Page.Meta.Pagination pagination() {
    return pagination;
  }

  @Override
  public String toString() {
    return "Meta{"
        + "pagination=" + pagination
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Page.Meta) {
      Page.Meta that = (Page.Meta) o;
      return (this.pagination.equals(that.pagination()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With only one field, the hash is 1000003 XOR pagination.hashCode(), since 1 times 1000003 is
    // 1000003.
    int h = 1;
    h *= 1000003;
    h ^= this.pagination.hashCode();
    return h;
  }

  private AutoParcel_Page_Meta(Parcel in) {
    // If the Parcel yields null here, the constructor throws NullPointerException, because
    // pagination is required.
    this(
        (Page.Meta.Pagination) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(pagination);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_Page_Meta> CREATOR = new Parcelable.Creator<AutoParcel_Page_Meta>() {
    @Override
    public AutoParcel_Page_Meta createFromParcel(Parcel in) {
      return new AutoParcel_Page_Meta(in);
    }

    @Override
    public AutoParcel_Page_Meta[] newArray(int size) {
      return new AutoParcel_Page_Meta[size];
    }
  };

}
