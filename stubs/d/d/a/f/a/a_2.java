// Stand-in for Google's User Messaging Platform (consent SDK), under the shortened name the app
// uses: the helper ConsentManager creates and runs before each request; it does nothing here. Not
// the real SDK.
package d.d.a.f.a;

import android.content.Context;

public class a_2 {

    public a_2(Context context) {
    }

    public void a() {
    }
}
