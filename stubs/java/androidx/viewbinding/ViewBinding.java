// Stand-in for AndroidX ViewBinding (androidx.databinding:viewbinding, on no registry here): the interface
// PermissionX's generated dialog bindings implement (its rationale / settings dialog).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
