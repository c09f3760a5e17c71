package host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Host fix for Robolectric: its Settings.Secure holds no ANDROID_ID, where Android gives every device
 * one, a 64-bit number written as 16 hex digits, made once and kept. This host's device has the one
 * below; a value a test puts is read instead.
 */
@Implements(Settings.Secure.class)
public class AndroidIdShadow extends ShadowSettings.ShadowSecure {

    static final String ANDROID_ID = "5e0c17a2b94d6f38";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
