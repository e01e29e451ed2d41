/* Stand-in for the Vinli Android SDK (li.vin:android-net, which no registry serves): the parent types that
 * the generated AutoParcel classes in src/main/java/li/vin/net extend, with the members they implement. */
package li.vin.net;

interface VinliItem {
}
