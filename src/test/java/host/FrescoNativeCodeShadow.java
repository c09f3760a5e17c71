package host;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric: Fresco keeps fetched images in native memory chunks of its own native library,
 * which the JVM host has none of (UnsatisfiedLinkError on a pipeline thread, so no image ever arrives).
 * Fresco's own setting for a build without its native code is on here: heap buffers instead, and
 * decoding through Android's BitmapFactory.
 */
@Implements(value = ImagePipelineExperiments.class, isInAndroidSdk = false)
public class FrescoNativeCodeShadow {

    @Implementation
    public boolean isNativeCodeDisabled() {
        return true;
    }
}
