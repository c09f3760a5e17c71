package standin;

/**
 * Stand-in endpoints of the APK files the download manager fetches and the analytics records.
 */
public class DownloadRoutes {

    public static void register(StandInServer server) {
    }
}
