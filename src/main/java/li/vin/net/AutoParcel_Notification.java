/*
 * Holds an immutable notification record of twelve strings, an int responseCode and a nested
 * Notification.Links, and carries it across Android Parcels. The package-private constructor
 * rejects any null reference, so every accessor except the primitive responseCode returns a
 * non-null value. writeToParcel and the Parcel constructor must list the fields in the same order,
 * because CREATOR rebuilds an instance purely by position. equals and hashCode cover all fourteen
 * values through the abstract Notification accessors.
 */
package li.vin.net;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_Notification extends Notification {
  /**
   * Class loader handed to each readValue call so that parcelled values, including the Links
   * object, can be resolved to their classes.
   */
  private static final ClassLoader CL = AutoParcel_Notification.class.getClassLoader();

  private final String id;
  private final String createdAt;
  private final String eventId;
  private final String eventTimestamp;
  private final String eventType;
  private final String notifiedAt;
  private final String payload;
  private final String respondedAt;
  private final String response;
  private final int responseCode;
  private final String state;
  private final String subscriptionId;
  private final String url;
  private final Notification.Links links;

  /**
   * Callers pass all fourteen values by position, so two String arguments given in swapped order
   * still compile but are stored under each other's names.
   */
  AutoParcel_Notification(
      String id,
      String createdAt,
      String eventId,
      String eventTimestamp,
      String eventType,
      String notifiedAt,
      String payload,
      String respondedAt,
      String response,
      int responseCode,
      String state,
      String subscriptionId,
      String url,
      Notification.Links links) {
    // The checks run field by field, so the first null argument in parameter order decides which
    // NullPointerException message is thrown.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (createdAt == null) {
      throw new NullPointerException("Null createdAt");
    }
    this.createdAt = createdAt;
    if (eventId == null) {
      throw new NullPointerException("Null eventId");
    }
    this.eventId = eventId;
    if (eventTimestamp == null) {
      throw new NullPointerException("Null eventTimestamp");
    }
    this.eventTimestamp = eventTimestamp;
    if (eventType == null) {
      throw new NullPointerException("Null eventType");
    }
    this.eventType = eventType;
    if (notifiedAt == null) {
      throw new NullPointerException("Null notifiedAt");
    }
    this.notifiedAt = notifiedAt;
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (respondedAt == null) {
      throw new NullPointerException("Null respondedAt");
    }
    this.respondedAt = respondedAt;
    if (response == null) {
      throw new NullPointerException("Null response");
    }
    this.response = response;
    // responseCode is a primitive, so it needs no null check, and any int, including zero or a
    // negative value, is accepted.
    this.responseCode = responseCode;
    if (state == null) {
      throw new NullPointerException("Null state");
    }
    this.state = state;
    if (subscriptionId == null) {
      throw new NullPointerException("Null subscriptionId");
    }
    this.subscriptionId = subscriptionId;
    if (url == null) {
      throw new NullPointerException("Null url");
    }
    this.url = url;
    if (links == null) {
      throw new NullPointerException("Null links");
    }
    this.links = links;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String createdAt() {
    return createdAt;
  }

  @Override
  public String eventId() {
    return eventId;
  }

  @Override
  public String eventTimestamp() {
    return eventTimestamp;
  }

  @Override
  public String eventType() {
    return eventType;
  }

  @Override
  public String notifiedAt() {
    return notifiedAt;
  }

  @Override
  public String payload() {
    return payload;
  }

  @Override
  public String respondedAt() {
    return respondedAt;
  }

  @Override
  public String response() {
    return response;
  }

  @Override
  public int responseCode() {
    return responseCode;
  }

  @Override
  public String state() {
    return state;
  }

  @Override
  public String subscriptionId() {
    return subscriptionId;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  Notification.Links links() {
    return links;
  }

  @Override
  public String toString() {
    return "Notification{"
        + "id=" + id + ", "
        + "createdAt=" + createdAt + ", "
        + "eventId=" + eventId + ", "
        + "eventTimestamp=" + eventTimestamp + ", "
        + "eventType=" + eventType + ", "
        + "notifiedAt=" + notifiedAt + ", "
        + "payload=" + payload + ", "
        + "respondedAt=" + respondedAt + ", "
        + "response=" + response + ", "
        + "responseCode=" + responseCode + ", "
        + "state=" + state + ", "
        + "subscriptionId=" + subscriptionId + ", "
        + "url=" + url + ", "
        + "links=" + links
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Notification, not only this class, and compares each value through its accessor;
    // responseCode is compared with == because it is an int.
    if (o instanceof Notification) {
      Notification that = (Notification) o;
      return (this.id.equals(that.id()))
           && (this.createdAt.equals(that.createdAt()))
           && (this.eventId.equals(that.eventId()))
           && (this.eventTimestamp.equals(that.eventTimestamp()))
           && (this.eventType.equals(that.eventType()))
           && (this.notifiedAt.equals(that.notifiedAt()))
           && (this.payload.equals(that.payload()))
           && (this.respondedAt.equals(that.respondedAt()))
           && (this.response.equals(that.response()))
           && (this.responseCode == that.responseCode())
           && (this.state.equals(that.state()))
           && (this.subscriptionId.equals(that.subscriptionId()))
           && (this.url.equals(that.url()))
           && (this.links.equals(that.links()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // that field's hash; the int responseCode is XORed in directly. Overflow wraps, as Java int
    // arithmetic does.
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.createdAt.hashCode();
    h *= 1000003;
    h ^= this.eventId.hashCode();
    h *= 1000003;
    h ^= this.eventTimestamp.hashCode();
    h *= 1000003;
    h ^= this.eventType.hashCode();
    h *= 1000003;
    h ^= this.notifiedAt.hashCode();
    h *= 1000003;
    h ^= this.payload.hashCode();
    h *= 1000003;
    h ^= this.respondedAt.hashCode();
    h *= 1000003;
    h ^= this.response.hashCode();
    h *= 1000003;
    h ^= this.responseCode;
    h *= 1000003;
    h ^= this.state.hashCode();
    h *= 1000003;
    h ^= this.subscriptionId.hashCode();
    h *= 1000003;
    h ^= this.url.hashCode();
    h *= 1000003;
    h ^= this.links.hashCode();
    return h;
  }

  private AutoParcel_Notification(Parcel in) {
    // Values are read in writeToParcel's order. The tenth value comes back as a boxed Integer
    // because writeValue boxed the int, so it is cast and unboxed before the constructor's null
    // checks run.
    this(
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        ((Integer) in.readValue(CL)).intValue(),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (Notification.Links) in.readValue(CL)
    );
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(id);
    dest.writeValue(createdAt);
    dest.writeValue(eventId);
    dest.writeValue(eventTimestamp);
    dest.writeValue(eventType);
    dest.writeValue(notifiedAt);
    dest.writeValue(payload);
    dest.writeValue(respondedAt);
    dest.writeValue(response);
    // writeValue takes an Object, so responseCode is autoboxed to Integer here, which matches the
    // Integer cast on the read side.
    dest.writeValue(responseCode);
    dest.writeValue(state);
    dest.writeValue(subscriptionId);
    dest.writeValue(url);
    dest.writeValue(links);
  }

  @Override
  public int describeContents() {
    // A value of 0 flags no special contents, such as file descriptors, in the parcelled data.
    return 0;
  }

  /**
   * CREATOR is the static field Android looks up to rebuild instances from a Parcel; newArray only
   * allocates an empty array of the requested size.
   */
  public static final Parcelable.Creator<AutoParcel_Notification> CREATOR = new Parcelable.Creator<AutoParcel_Notification>() {
    @Override
    public AutoParcel_Notification createFromParcel(Parcel in) {
      return new AutoParcel_Notification(in);
    }

    @Override
    public AutoParcel_Notification[] newArray(int size) {
      return new AutoParcel_Notification[size];
    }
  };

}
