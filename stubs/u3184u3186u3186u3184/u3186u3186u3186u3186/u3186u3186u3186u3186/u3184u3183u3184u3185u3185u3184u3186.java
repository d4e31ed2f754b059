// Replacement for the imagecompress library (not served): the callback type under its obfuscated name.
package u3184u3186u3186u3184.u3186u3186u3186u3186.u3186u3186u3186u3186;

import imagecompress.core.request.FileCallback;

public interface u3184u3183u3184u3185u3185u3184u3186 extends FileCallback {
}
