/*
 * Holds the four pagination link strings of a page's metadata as an immutable value. first and
 * last are required and are checked for null in the constructor, while next and prev may be null.
 * Equality and hashing go through the abstract Links accessors, so any Links implementation with
 * the same strings compares equal. The object crosses Android Parcels by writing the four strings
 * in field order and reading them back in that same order through CREATOR.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

@SuppressWarnings({"unchecked", "static-method", "PMD.AccessorClassGeneration"})
final class AutoParcel_Page_Meta_Pagination_Links extends Page.Meta.Pagination.Links {

  private final String first;
  private final String last;
  private final String next;
  private final String prev;

  AutoParcel_Page_Meta_Pagination_Links(
      String first,
      String last,
      @Nullable String next,
      @Nullable String prev) {
    // The required fields are null-checked before anything is returned, while a null next or prev
    // is stored as given.
    if (first == null) {
      throw new NullPointerException("Null first");
    }
    this.first = first;
    if (last == null) {
      throw new NullPointerException("Null last");
    }
    this.last = last;
    this.next = next;
    this.prev = prev;
  }

  @Override
  public String first() {
    return first;
  }

  @Override
  public String last() {
    return last;
  }

  @Override
  @Nullable
  public String next() {
    return next;
  }

  @Override
  @Nullable
  public String prev() {
    return prev;
  }

  @Override
  public String toString() {
    return "Links{"
         + "first=" + first + ", "
         + "last=" + last + ", "
         + "next=" + next + ", "
         + "prev=" + prev
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Page.Meta.Pagination.Links) {
      Page.Meta.Pagination.Links that = (Page.Meta.Pagination.Links) o;
      // next and prev are compared null-safely: two nulls match, but null against any string does
      // not.
      return (this.first.equals(that.first()))
           && (this.last.equals(that.last()))
           && ((this.next == null) ? (that.next() == null) : this.next.equals(that.next()))
           && ((this.prev == null) ? (that.prev() == null) : this.prev.equals(that.prev()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and then XORs in one field's hash, with a
    // null field adding 0. So a Links with null next and prev hashes from first and last alone,
    // which stays consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.first.hashCode();
    h$ *= 1000003;
    h$ ^= this.last.hashCode();
    h$ *= 1000003;
    h$ ^= (this.next == null) ? 0 : this.next.hashCode();
    h$ *= 1000003;
    h$ ^= (this.prev == null) ? 0 : this.prev.hashCode();
    return h$;
  }

  private static final ClassLoader CL = AutoParcel_Page_Meta_Pagination_Links.class.getClassLoader();

  private AutoParcel_Page_Meta_Pagination_Links(Parcel in) {
    // Reads must stay in the writeToParcel order of first, last, next, prev, because reordering
    // either side swaps fields. A null first or last read from the parcel throws in the delegated
    // constructor.
    this((String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL));
  }

  public static final Parcelable.Creator<AutoParcel_Page_Meta_Pagination_Links> CREATOR =
    new Parcelable.Creator<AutoParcel_Page_Meta_Pagination_Links>() {
      @Override
      public AutoParcel_Page_Meta_Pagination_Links createFromParcel(Parcel in) {
        return new AutoParcel_Page_Meta_Pagination_Links(in);
      }

      @Override
      public AutoParcel_Page_Meta_Pagination_Links[] newArray(int size) {
        return new AutoParcel_Page_Meta_Pagination_Links[size];
      }
    };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.first);
    dest.writeValue(this.last);
    dest.writeValue(this.next);
    dest.writeValue(this.prev);
  }
}
