// Replacement for the imagecompress library (not served): ImageLoadRequest under its obfuscated names.
package u3184u3186u3186u3184.u3186u3186u3186u3186.u3186u3186u3186u3186;

import android.content.Context;
import imagecompress.core.request.ImageLoadRequest;
import java.io.File;

public class u3186u3186u3186u3186 {
    private final ImageLoadRequest request;

    private u3186u3186u3186u3186(ImageLoadRequest request) {
        this.request = request;
    }

    /** ImageLoadRequest.load */
    public static u3186u3186u3186u3186 ㆆㆄㆅㆅㆆㆅ(Context context, File file) {
        return new u3186u3186u3186u3186(ImageLoadRequest.load(context, file));
    }

    /** setCompressLevel */
    public void ㆆㆃㆅㆅㆃㆃㆅㆆ(int level) {
        request.setCompressLevel(level);
    }

    /** setCallback */
    public void ㆆㆆㆆㆃㆆㆃㆃㆅ(u3184u3183u3184u3185u3185u3184u3186 callback) {
        request.setCallback(callback);
    }
}
