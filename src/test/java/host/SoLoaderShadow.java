package host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric: Fresco's SoLoader looks for the app's native libraries in the package's
 * nativeLibraryDir, which the JVM host has none of (null, so SoLoader.init throws). The JVM host loads no
 * Android native libraries: SoLoader's set-up is skipped.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class SoLoaderShadow {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
