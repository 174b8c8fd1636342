// Stand-in for the X5 engine's file chooser callback: takes the chosen Uris, null on cancel; not the real engine.
package app.tbs;

import android.net.Uri;

public interface ChooserResult extends FileCallback<Uri[]> {
}
