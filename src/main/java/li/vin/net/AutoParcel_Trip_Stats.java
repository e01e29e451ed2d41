/*
 * Immutable snapshot of trip statistics, with bit-exact equality and hashing and Parcel support.
 * It holds float averages, distances, fuel figures and speeds, a long duration and int counts. No
 * field is optional and none is validated: the constructor copies sixteen primitives as given.
 * writeToParcel boxes each primitive and the Parcel constructor unboxes them in the same order, so
 * the two lists must stay aligned field for field and type for type.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Trip_Stats extends Trip.Stats {
  private static final ClassLoader CL = AutoParcel_Trip_Stats.class.getClassLoader();

  private final float averageLoad;
  private final float averageMovingSpeed;
  private final float averageSpeed;
  private final float distance;
  private final float distanceByGPS;
  private final float distanceByVSS;
  private final long duration;
  private final float fuelConsumed;
  private final float fuelEconomy;
  private final int hardAccelCount;
  private final int hardBrakeCount;
  private final int locationCount;
  private final float maxSpeed;
  private final int messageCount;
  private final float stdDevMovingSpeed;
  private final int stopCount;

  /**
   * Parameter order matches the field order and the parcel order. Adding a field means updating
   * the constructor, both parcel methods, equals, hashCode and toString together.
   */
  AutoParcel_Trip_Stats(
      float averageLoad,
      float averageMovingSpeed,
      float averageSpeed,
      float distance,
      float distanceByGPS,
      float distanceByVSS,
      long duration,
      float fuelConsumed,
      float fuelEconomy,
      int hardAccelCount,
      int hardBrakeCount,
      int locationCount,
      float maxSpeed,
      int messageCount,
      float stdDevMovingSpeed,
      int stopCount) {
    // No range checks are made: negative counts or distances and NaN or infinite floats are stored
    // as they come.
    this.averageLoad = averageLoad;
    this.averageMovingSpeed = averageMovingSpeed;
    this.averageSpeed = averageSpeed;
    this.distance = distance;
    this.distanceByGPS = distanceByGPS;
    this.distanceByVSS = distanceByVSS;
    this.duration = duration;
    this.fuelConsumed = fuelConsumed;
    this.fuelEconomy = fuelEconomy;
    this.hardAccelCount = hardAccelCount;
    this.hardBrakeCount = hardBrakeCount;
    this.locationCount = locationCount;
    this.maxSpeed = maxSpeed;
    this.messageCount = messageCount;
    this.stdDevMovingSpeed = stdDevMovingSpeed;
    this.stopCount = stopCount;
  }

  @Override
  public float averageLoad() {
    return averageLoad;
  }

  @Override
  public float averageMovingSpeed() {
    return averageMovingSpeed;
  }

  @Override
  public float averageSpeed() {
    return averageSpeed;
  }

  @Override
  public float distance() {
    return distance;
  }

  @Override
  public float distanceByGPS() {
    return distanceByGPS;
  }

  @Override
  public float distanceByVSS() {
    return distanceByVSS;
  }

  @Override
  public long duration() {
    return duration;
  }

  @Override
  public float fuelConsumed() {
    return fuelConsumed;
  }

  @Override
  public float fuelEconomy() {
    return fuelEconomy;
  }

  @Override
  public int hardAccelCount() {
    return hardAccelCount;
  }

  @Override
  public int hardBrakeCount() {
    return hardBrakeCount;
  }

  @Override
  public int locationCount() {
    return locationCount;
  }

  @Override
  public float maxSpeed() {
    return maxSpeed;
  }

  @Override
  public int messageCount() {
    return messageCount;
  }

  @Override
  public float stdDevMovingSpeed() {
    return stdDevMovingSpeed;
  }

  @Override
  public int stopCount() {
    return stopCount;
  }

  /**
   * Floats are printed by string concatenation, so for example 12.5f appears as 12.5 and a NaN as
   * NaN.
   */
  @Override
  public String toString() {
    return "Stats{"
        + "averageLoad=" + averageLoad
        + ", averageMovingSpeed=" + averageMovingSpeed
        + ", averageSpeed=" + averageSpeed
        + ", distance=" + distance
        + ", distanceByGPS=" + distanceByGPS
        + ", distanceByVSS=" + distanceByVSS
        + ", duration=" + duration
        + ", fuelConsumed=" + fuelConsumed
        + ", fuelEconomy=" + fuelEconomy
        + ", hardAccelCount=" + hardAccelCount
        + ", hardBrakeCount=" + hardBrakeCount
        + ", locationCount=" + locationCount
        + ", maxSpeed=" + maxSpeed
        + ", messageCount=" + messageCount
        + ", stdDevMovingSpeed=" + stdDevMovingSpeed
        + ", stopCount=" + stopCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Trip.Stats) {
      Trip.Stats that = (Trip.Stats) o;
      // Floats are compared through Float.floatToIntBits rather than ==. As a result two NaN
      // values count as equal, while 0.0f and -0.0f count as different. This keeps equals
      // consistent with hashCode, which hashes the same bits.
      return (Float.floatToIntBits(this.averageLoad) == Float.floatToIntBits(that.averageLoad()))
           && (Float.floatToIntBits(this.averageMovingSpeed) == Float.floatToIntBits(that.averageMovingSpeed()))
           && (Float.floatToIntBits(this.averageSpeed) == Float.floatToIntBits(that.averageSpeed()))
           && (Float.floatToIntBits(this.distance) == Float.floatToIntBits(that.distance()))
           && (Float.floatToIntBits(this.distanceByGPS) == Float.floatToIntBits(that.distanceByGPS()))
           && (Float.floatToIntBits(this.distanceByVSS) == Float.floatToIntBits(that.distanceByVSS()))
           && (this.duration == that.duration())
           && (Float.floatToIntBits(this.fuelConsumed) == Float.floatToIntBits(that.fuelConsumed()))
           && (Float.floatToIntBits(this.fuelEconomy) == Float.floatToIntBits(that.fuelEconomy()))
           && (this.hardAccelCount == that.hardAccelCount())
           && (this.hardBrakeCount == that.hardBrakeCount())
           && (this.locationCount == that.locationCount())
           && (Float.floatToIntBits(this.maxSpeed) == Float.floatToIntBits(that.maxSpeed()))
           && (this.messageCount == that.messageCount())
           && (Float.floatToIntBits(this.stdDevMovingSpeed) == Float.floatToIntBits(that.stdDevMovingSpeed()))
           && (this.stopCount == that.stopCount());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1. For each of the sixteen fields in declaration order, it multiplies by
    // 1000003 and XORs in that field's int form: raw float bits for floats and the value itself
    // for ints.
    int h = 1;
    h *= 1000003;
    h ^= Float.floatToIntBits(this.averageLoad);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.averageMovingSpeed);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.averageSpeed);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.distance);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.distanceByGPS);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.distanceByVSS);
    h *= 1000003;
    // A long is folded to an int by XORing its high and low halves. For a duration of 5 the high
    // half is 0, so 5 is XORed in. For 1L << 32 the XOR gives 0x100000001, which truncates to 1.
    h ^= (int) ((this.duration >>> 32) ^ this.duration);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.fuelConsumed);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.fuelEconomy);
    h *= 1000003;
    h ^= this.hardAccelCount;
    h *= 1000003;
    h ^= this.hardBrakeCount;
    h *= 1000003;
    h ^= this.locationCount;
    h *= 1000003;
    h ^= Float.floatToIntBits(this.maxSpeed);
    h *= 1000003;
    h ^= this.messageCount;
    h *= 1000003;
    h ^= Float.floatToIntBits(this.stdDevMovingSpeed);
    h *= 1000003;
    h ^= this.stopCount;
    return h;
  }

  /**
   * Creator that Parcel uses to rebuild a Stats from its written values and to size arrays of
   * them.
   */
  public static final Parcelable.Creator<AutoParcel_Trip_Stats> CREATOR = new Parcelable.Creator<AutoParcel_Trip_Stats>() {
    @Override
    public AutoParcel_Trip_Stats createFromParcel(Parcel in) {
      return new AutoParcel_Trip_Stats(in);
    }

    @Override
    public AutoParcel_Trip_Stats[] newArray(int size) {
      return new AutoParcel_Trip_Stats[size];
    }
  };

  /**
   * At each position readValue returns the boxed type that writeToParcel wrote there (Float, Long
   * or Integer), so the casts line up only while both methods keep the same order. A shift would
   * raise ClassCastException, and a null read would raise NullPointerException on unboxing.
   */
  private AutoParcel_Trip_Stats(Parcel in) {
    this(
      ((Float) in.readValue(CL)).floatValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Long) in.readValue(CL)).longValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Integer) in.readValue(CL)).intValue(),
      ((Integer) in.readValue(CL)).intValue(),
      ((Integer) in.readValue(CL)).intValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Integer) in.readValue(CL)).intValue(),
      ((Float) in.readValue(CL)).floatValue(),
      ((Integer) in.readValue(CL)).intValue()
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Every primitive is boxed so that writeValue records its type alongside the value, which lets
    // readValue on the other side return the matching wrapper.
    dest.writeValue(Float.valueOf(averageLoad));
    dest.writeValue(Float.valueOf(averageMovingSpeed));
    dest.writeValue(Float.valueOf(averageSpeed));
    dest.writeValue(Float.valueOf(distance));
    dest.writeValue(Float.valueOf(distanceByGPS));
    dest.writeValue(Float.valueOf(distanceByVSS));
    dest.writeValue(Long.valueOf(duration));
    dest.writeValue(Float.valueOf(fuelConsumed));
    dest.writeValue(Float.valueOf(fuelEconomy));
    dest.writeValue(Integer.valueOf(hardAccelCount));
    dest.writeValue(Integer.valueOf(hardBrakeCount));
    dest.writeValue(Integer.valueOf(locationCount));
    dest.writeValue(Float.valueOf(maxSpeed));
    dest.writeValue(Integer.valueOf(messageCount));
    dest.writeValue(Float.valueOf(stdDevMovingSpeed));
    dest.writeValue(Integer.valueOf(stopCount));
  }

  /**
   * Zero means the parcel carries no file descriptors, since every field is a primitive.
   */
  @Override
  public int describeContents() {
    return 0;
  }

}
