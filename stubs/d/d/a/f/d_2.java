// Stand-in for Google's User Messaging Platform (consent SDK), under the shortened name the app
// uses: the consent request parameters, which carry nothing here. Not the real SDK.
package d.d.a.f;

public class d_2 {

    private d_2() {
    }

    /**
     * Builder of the request parameters.
     */
    public static class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
