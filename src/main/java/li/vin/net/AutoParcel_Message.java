/*
 * Holds an immutable message with a required id and timestamp and an optional string-to-string
 * data map, and moves it across Android Parcels. Instances come either from the nested Builder or
 * from CREATOR. The Builder records which required values were set and refuses to build until both
 * are. CREATOR reads the three values back in the order writeToParcel wrote them. equals and
 * hashCode compare through the abstract Message accessors, so any Message with the same values
 * matches.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.BitSet;
import java.util.Map;

final class AutoParcel_Message extends Message {
  /**
   * Class loader passed to every Parcel.readValue so that values written with writeValue can be
   * resolved back to their classes.
   */
  private static final ClassLoader CL = AutoParcel_Message.class.getClassLoader();

  private final String id;
  private final String timestamp;
  private final java.util.Map<String, String> data;

  private AutoParcel_Message(
      String id,
      java.util.Map<String, String> data,
      String timestamp) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    // data is stored without a check, so it may be null; equals, hashCode and toString each handle
    // that case.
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

  @Override
  public String timestamp() {
    return timestamp;
  }

  @Nullable
   @Override
  java.util.Map<String, String> data() {
    return data;
  }

  @Override
  public String toString() {
    return "Message{"
        + "id=" + id + ", "
        + "data=" + data + ", "
        + "timestamp=" + timestamp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Message) {
      Message that = (Message) o;
      return (this.id.equals(that.id()))
           && ((this.data == null) ? (that.data() == null) : this.data.equals(that.data()))
           && (this.timestamp.equals(that.timestamp()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is folded in by multiplying by 1000003 and then XORing in its hash; a null data
    // map adds 0.
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= (this.data == null) ? 0 : this.data.hashCode();
    h *= 1000003;
    h ^= this.timestamp.hashCode();
    return h;
  }

  private AutoParcel_Message(Parcel in) {
    // Reads id, data and timestamp in the same order writeToParcel writes them; reordering either
    // side would put values into the wrong fields.
    this(
        (String) in.readValue(CL),
        (java.util.Map<String, String>) in.readValue(CL),
        (String) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(data);
    dest.writeValue(timestamp);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<AutoParcel_Message> CREATOR = new Parcelable.Creator<AutoParcel_Message>() {
    @Override
    public AutoParcel_Message createFromParcel(Parcel in) {
      return new AutoParcel_Message(in);
    }

    @Override
    public AutoParcel_Message[] newArray(int size) {
      return new AutoParcel_Message[size];
    }
  };

  static final class Builder implements Message.Builder {
    /**
     * Bit 0 marks id as set and bit 1 marks timestamp; data has no bit because it is optional.
     */
    private final BitSet set$ = new BitSet();

    private String id;
    private java.util.Map<String, String> data;
    private String timestamp;

    Builder() {
      super();
    }

    Builder(Message source) {
      id(source.id());
      data(source.data());
      timestamp(source.timestamp());
    }

    @Override
    public Message.Builder id(String id) {
      this.id = id;
      set$.set(0);
      return this;
    }

    @Override
    public Message.Builder data(Map<String, String> data) {
      this.data = data;
      return this;
    }

    @Override
    public Message.Builder timestamp(String timestamp) {
      this.timestamp = timestamp;
      set$.set(1);
      return this;
    }

    @Override
    public Message build() {
      // Example: after only id(...) has been called, cardinality is 1, the loop appends "
      // timestamp", and build throws "Missing required properties: timestamp". A value set to null
      // still sets its bit and fails later in the constructor instead.
      if (set$.cardinality() < 2) {
        String[] propertyNames = new String[] {"id", "timestamp"};
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < 2; i++) {
          if (!set$.get(i)) {
            missing.append(' ');
            missing.append(propertyNames[i]);
          }
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      Message result = new AutoParcel_Message(
          this.id,
          this.data,
          this.timestamp);
      return result;
    }
  }

}
