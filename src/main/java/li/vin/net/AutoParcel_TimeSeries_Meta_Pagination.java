/*
 * Immutable value holding a time-series page's remaining count, limit, until string and optional
 * links, with value-based equality and hashing and Parcel round-tripping. Both the public
 * constructor and the Parcel constructor run the until-not-null check, so a copy read back from a
 * parcel obeys the same rule. writeToParcel and the private Parcel constructor must handle the
 * four fields in the same order: remaining, limit, until, links.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

final class AutoParcel_TimeSeries_Meta_Pagination extends TimeSeries.Meta.Pagination {
  /**
   * Class loader passed to readValue so that a nested Links value written into the parcel can be
   * resolved back to its class when read.
   */
  private static final ClassLoader CL = AutoParcel_TimeSeries_Meta_Pagination.class.getClassLoader();

  private final int remaining;
  private final int limit;
  private final String until;
  private final TimeSeries.Meta.Pagination.Links links;

  AutoParcel_TimeSeries_Meta_Pagination(
      int remaining,
      int limit,
      String until,
      TimeSeries.Meta.Pagination.Links links) {
    this.remaining = remaining;
    this.limit = limit;
    // until is required. A null fails here, at construction, rather than later in equals or
    // hashCode, which dereference it without a check.
    if (until == null) {
      throw new NullPointerException("Null until");
    }
    this.until = until;
    // links is stored as given and may be null; equals, hashCode and toString each handle the null
    // case.
    this.links = links;
  }

  @Override
  public int remaining() {
    return remaining;
  }

  @Override
  public int limit() {
    return limit;
  }

  @Override
  public String until() {
    return until;
  }

  @Nullable @Override
  public TimeSeries.Meta.Pagination.Links links() {
    return links;
  }

  @Override
  public String toString() {
    return "Pagination{"
        + "remaining=" + remaining
        + ", limit=" + limit
        + ", until=" + until
        + ", links=" + links
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Pagination can compare equal, not only this class, because the other side is read
    // through its accessors.
    if (o instanceof TimeSeries.Meta.Pagination) {
      TimeSeries.Meta.Pagination that = (TimeSeries.Meta.Pagination) o;
      return (this.remaining == that.remaining())
           && (this.limit == that.limit())
           && (this.until.equals(that.until()))
           && ((this.links == null) ? (that.links() == null) : this.links.equals(that.links()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.remaining;
    h *= 1000003;
    h ^= this.limit;
    h *= 1000003;
    h ^= this.until.hashCode();
    h *= 1000003;
    h ^= (this.links == null) ? 0 : this.links.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_TimeSeries_Meta_Pagination> CREATOR = new Parcelable.Creator<AutoParcel_TimeSeries_Meta_Pagination>() {
    @Override
    public AutoParcel_TimeSeries_Meta_Pagination createFromParcel(Parcel in) {
      return new AutoParcel_TimeSeries_Meta_Pagination(in);
    }

    @Override
    public AutoParcel_TimeSeries_Meta_Pagination[] newArray(int size) {
      return new AutoParcel_TimeSeries_Meta_Pagination[size];
    }
  };

  private AutoParcel_TimeSeries_Meta_Pagination(Parcel in) {
    this(
      ((Integer) in.readValue(CL)).intValue(),
      ((Integer) in.readValue(CL)).intValue(),
      (String) in.readValue(CL),
      (TimeSeries.Meta.Pagination.Links) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(Integer.valueOf(remaining));
    dest.writeValue(Integer.valueOf(limit));
    dest.writeValue(until);
    dest.writeValue(links);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
