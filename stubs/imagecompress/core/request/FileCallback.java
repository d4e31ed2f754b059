// Replacement for the imagecompress library (not served): callback of ImageLoadRequest.
package imagecompress.core.request;

import java.io.File;

public interface FileCallback {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
