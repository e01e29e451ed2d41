/*
 * Immutable holder of a single optional prior string for pagination links, with null-aware
 * equality and hashing and Parcel support that writes and reads that one value.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

final class AutoParcel_TimeSeries_Meta_Pagination_Links extends TimeSeries.Meta.Pagination.Links {
  private static final ClassLoader CL = AutoParcel_TimeSeries_Meta_Pagination_Links.class.getClassLoader();

  private final String prior;

  AutoParcel_TimeSeries_Meta_Pagination_Links(
      String prior) {
    // prior is stored without a null check, so every method that touches it must handle null.
    this.prior = prior;
  }

  @Nullable @Override
  public String prior() {
    return prior;
  }

  @Override
  public String toString() {
    return "Links{"
        + "prior=" + prior
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TimeSeries.Meta.Pagination.Links) {
      TimeSeries.Meta.Pagination.Links that = (TimeSeries.Meta.Pagination.Links) o;
      return (this.prior == null) ? (that.prior() == null) : this.prior.equals(that.prior());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-then-XOR hash. With prior null the result is 1 * 1000003 ^ 0 = 1000003 for every
    // such instance, which matches equals treating two null priors as equal.
    int h = 1;
    h *= 1000003;
    h ^= (this.prior == null) ? 0 : this.prior.hashCode();
    return h;
  }

  public static final Parcelable.Creator<AutoParcel_TimeSeries_Meta_Pagination_Links> CREATOR = new Parcelable.Creator<AutoParcel_TimeSeries_Meta_Pagination_Links>() {
    @Override
    public AutoParcel_TimeSeries_Meta_Pagination_Links createFromParcel(Parcel in) {
      return new AutoParcel_TimeSeries_Meta_Pagination_Links(in);
    }

    @Override
    public AutoParcel_TimeSeries_Meta_Pagination_Links[] newArray(int size) {
      return new AutoParcel_TimeSeries_Meta_Pagination_Links[size];
    }
  };

  /**
   * readValue returns null when null was written, so a Links with no prior survives a round trip
   * unchanged.
   */
  private AutoParcel_TimeSeries_Meta_Pagination_Links(Parcel in) {
    this(
      (String) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(prior);
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
