// Stand-in for AndroidX ViewBinding (androidx.databinding:viewbinding, on no registry here): the lookup
// PermissionX's generated dialog bindings call.
package androidx.viewbinding;

import android.view.View;

public class ViewBindings {
    public static <T extends View> T findChildViewById(View rootView, int id) {
        return rootView.findViewById(id);
    }
}
