/*
 * Holds the three required link strings of a Notification (self, subscription and event) as an
 * immutable value. Construction rejects nulls, and equals and hashCode are based on the values.
 */
package li.vin.net;

final class AutoParcel_Notification_Links extends Notification.Links {
  private final String self;
  private final String subscription;
  private final String event;

  AutoParcel_Notification_Links(
      String self,
      String subscription,
      String event) {
    // Each null check comes before its assignment, so the first null in the order self,
    // subscription, event determines the exception message.
    if (self == null) {
      throw new NullPointerException("Null self");
    }
    this.self = self;
    if (subscription == null) {
      throw new NullPointerException("Null subscription");
    }
    this.subscription = subscription;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  @Override
  public String self() {
    return self;
  }

  @Override
  public String subscription() {
    return subscription;
  }

  @Override
  public String event() {
    return event;
  }

  @Override
  public String toString() {
    return "Links{"
        + "self=" + self + ", "
        + "subscription=" + subscription + ", "
        + "event=" + event
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any Notification.Links implementation by comparing the three strings through its
    // accessors. hashCode folds the same three values in the same order, so equal objects hash
    // alike.
    if (o instanceof Notification.Links) {
      Notification.Links that = (Notification.Links) o;
      return (this.self.equals(that.self()))
           && (this.subscription.equals(that.subscription()))
           && (this.event.equals(that.event()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.self.hashCode();
    h *= 1000003;
    h ^= this.subscription.hashCode();
    h *= 1000003;
    h ^= this.event.hashCode();
    return h;
  }

}
