// Stand-in for Google's User Messaging Platform (consent SDK), under the shortened name the app
// uses: the entry point. Not the real SDK. No consent form is ever required, so none is shown.
package d.d.a.f;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.FormError;

public class f_2 {

    /**
     * Told when the consent form step is over, with null when there was no error.
     */
    public interface a_3 {
        void a(FormError formError);
    }

    private f_2() {
    }

    /**
     * The consent information.
     */
    public static c_2 a(Context context) {
        return new c_2();
    }

    /**
     * Shows the consent form if one is required; none is, so the listener is called at once with
     * no error.
     */
    public static void b(Activity activity, a_3 onDone) {
        onDone.a(null);
    }
}
