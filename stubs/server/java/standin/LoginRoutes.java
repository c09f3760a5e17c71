package standin;

/**
 * Stand-in endpoints of the login SDK's servers (user, retention statistics, country lookup) and the upgrade client.
 */
public class LoginRoutes {

    public static void register(StandInServer server) {
    }
}
