/*
 * Holds an immutable snapshot made of an id, a timestamp and an optional string-to-string data
 * map, with value equality, hashing and Android Parcel support. The Builder marks id and timestamp
 * in its BitSet and refuses to build until both are set; data may stay null. The Parcel path
 * writes and reads the three values in one fixed order and goes through the same null-checking
 * constructor.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.BitSet;
import java.util.Map;

final class AutoParcel_Snapshot extends Snapshot {

  public static final Parcelable.Creator<AutoParcel_Snapshot> CREATOR
      = new Parcelable.Creator<AutoParcel_Snapshot>() {
    @Override
    public AutoParcel_Snapshot createFromParcel(Parcel in) {
      return new AutoParcel_Snapshot(in);
    }

    @Override
    public AutoParcel_Snapshot[] newArray(int size) {
      return new AutoParcel_Snapshot[size];
    }
  };

  /**
   * Passed to readValue so it can resolve the classes of the values it reads back, including the
   * map's contents.
   */
  private static final ClassLoader CL = AutoParcel_Snapshot.class.getClassLoader();

  private final String id;
  private final Map<String, String> data;
  private final String timestamp;

  private AutoParcel_Snapshot(
      String id,
      Map<String, String> data,
      String timestamp) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    // data is the one value left unchecked, so it may be null, while id and timestamp are rejected
    // if null.
    this.data = data;
    if (timestamp == null) {
      throw new NullPointerException("Null timestamp");
    }
    this.timestamp = timestamp;
  }

  @Override
  public String id() {
    return id;
  }

  /**
   * This accessor is package-private and may return null, which equals and hashCode handle.
   */
  @Nullable
  @Override
  Map<String, String> data() {
    return data;
  }

  @Override
  public String timestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return "Snapshot{"
        + "id=" + id
        + ", data=" + data
        + ", timestamp=" + timestamp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean eq;
    if (o == this) {
      eq = true;
    } else if (o instanceof Snapshot) {
      Snapshot that = (Snapshot) o;
      // Matches any Snapshot through its accessors; data counts as equal when both sides are null
      // or when the maps are equal.
      eq = this.id.equals(that.id())
          && (this.data == null ? that.data() == null : this.data.equals(that.data()))
          && this.timestamp.equals(that.timestamp());
    } else {
      eq = false;
    }
    return eq;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= this.id.hashCode();
    hashCode *= 1000003;
    // A null map adds 0 after the multiply step, consistent with the null-aware equals.
    hashCode ^= (this.data == null) ? 0 : this.data.hashCode();
    hashCode *= 1000003;
    hashCode ^= this.timestamp.hashCode();
    return hashCode;
  }

  private AutoParcel_Snapshot(Parcel in) {
    // Reads id, data, timestamp in the order writeToParcel writes them; reordering either side
    // breaks the casts.
    this(
        (String) in.readValue(CL),
        (Map<String, String>) in.readValue(CL),
        (String) in.readValue(CL));
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    // writeValue accepts a null map and readValue returns null for it, so a missing data map
    // survives parcelling.
    dest.writeValue(data);
    dest.writeValue(timestamp);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Bit 0 marks id and bit 1 marks timestamp; data is optional and has no bit.
   */
  static final class Builder implements Snapshot.Builder {
    private String id;
    private Map<String, String> data;
    private String timestamp;
    private final BitSet set$ = new BitSet();

    Builder() {
    }

    Builder(Snapshot source) {
      id(source.id());
      data(source.data());
      timestamp(source.timestamp());
    }

    @Override
    public Snapshot.Builder id(String id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public Snapshot.Builder data(Map<String, String> data) {
      this.data = data;
      return this;
    }

    @Override
    public Snapshot.Builder timestamp(String timestamp) {
      this.timestamp = timestamp;
      set$.set(1);
      return this;
    }

    @Override
    public Snapshot build() {
      // With only timestamp set the cardinality is 1 and the message is "Missing required
      // properties: id".
      if (set$.cardinality() < 2) {
        String[] propertyNames = {
            "id",
            "timestamp"
        };
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ').append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Snapshot result = new AutoParcel_Snapshot(
          this.id,
          this.data,
          this.timestamp);
      return result;
    }
  }
}
