// Replacement for AndroidBootstrap (com.beardedhen.androidbootstrap): icon-font registry. The app shows no
// Bootstrap icons, so there is no icon set to register.
package com.beardedhen.androidbootstrap;

public class TypefaceProvider {
    public static void registerDefaultIconSets() {
    }
}
