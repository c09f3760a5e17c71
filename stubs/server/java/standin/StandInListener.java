package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in server (StandInServer) once, before the first test of the run.
 */
public class StandInListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
    }
}
