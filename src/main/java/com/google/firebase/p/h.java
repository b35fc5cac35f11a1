/*
 * Both methods pass a name and a string value to g_2.a; b gets the value only when its lambda
 * runs, by calling the provider on the Context fetched from the container.
 */
package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.n;
import com.google.firebase.components.u;

public class h {

    public interface a<T> {
        String a(T t);
    }

    public static n<?> a(String name, String value) {
        return n.g(g_2.a(name, value), g_2.class);
    }

    /**
     * The value is read from the Context through the given provider.
     */
    public static n<?> b(String name, a<Context> provider) {
        return n.h(g_2.class).b(u.i(Context.class)).e(container -> g_2.a(name, provider.a(container.a(Context.class)))).c();
    }

}
