// Stand-in for Google's User Messaging Platform (consent SDK), under the shortened name the app
// uses: the consent information. Not the real SDK. The update always succeeds, ads may always be
// requested, and privacy options are never required.
package d.d.a.f;

import android.app.Activity;

import com.google.android.ump.FormError;

public class c_2 {

    /**
     * Whether the privacy options form must be offered.
     */
    public enum c_3 {
        REQUIRED,
        NOT_REQUIRED
    }

    /**
     * Told when the consent information update succeeded.
     */
    public interface b_3 {
        void a();
    }

    /**
     * Told when the consent information update failed.
     */
    public interface a_3 {
        void a(FormError formError);
    }

    c_2() {
    }

    /**
     * The privacy options requirement.
     */
    public c_3 a() {
        return c_3.NOT_REQUIRED;
    }

    /**
     * Updates the consent information; the success listener is called at once on the calling
     * thread.
     */
    public void b(Activity activity, d_2 parameters, b_3 onSuccess, a_3 onFailure) {
        onSuccess.a();
    }

    /**
     * Whether ads may be requested.
     */
    public boolean c() {
        return true;
    }
}
