package standin;

/**
 * Stand-in endpoints of the app backend (ApiEndpoints) and the news and quote servers.
 */
public class AppRoutes {

    public static void register(StandInServer server) {
    }
}
