package standin;

/**
 * Stand-in endpoints of the ad-offer servers (offers, impression records, failure reports) and network config.
 */
public class AdRoutes {

    public static void register(StandInServer server) {
    }
}
