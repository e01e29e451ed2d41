package li.vin.net;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripParcelTest {

    @Test
    public void tripWithStatsAndLinksSurvivesAParcel() {
        Trip trip = new AutoParcel_Trip("t1", "2016-01-01T10:00:00Z", "2016-01-01T11:00:00Z", "complete",
                "v1", "d1",
                new AutoParcel_Trip_Stats(1.5f, 42f, 38f, 51.2f, 50.9f, 51.4f, 3600000L, 4.1f, 12.5f,
                        2, 3, 120, 88f, 400, 6.2f, 7),
                new AutoParcel_Trip_Links("/trips/t1", "/devices/d1", "/vehicles/v1", "/locations", "/events"));

        Parcel parcel = Parcel.obtain();
        trip.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Trip copy = AutoParcel_Trip.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(trip, copy);
        assertEquals(trip.stats(), copy.stats());
        assertEquals(trip.links(), copy.links());
    }
}
