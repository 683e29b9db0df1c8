// Replacement for AndroidBootstrap (com.beardedhen.androidbootstrap): button brands, each a background and text colour.
package com.beardedhen.androidbootstrap.api.defaults;

public enum DefaultBootstrapBrand {
    PRIMARY(0xFF428BCA, 0xFFFFFFFF),
    SECONDARY(0xFFE6E6E6, 0xFF333333);

    public final int color;
    public final int textColor;

    DefaultBootstrapBrand(int color, int textColor) {
        this.color = color;
        this.textColor = textColor;
    }
}
