/*
 * Returns f.e_2.o as text, or null when that class cannot load.
 */
package com.google.firebase.p;

public final class f_2 {

  public static String a() {
    try {
      return f.e_2.o.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
