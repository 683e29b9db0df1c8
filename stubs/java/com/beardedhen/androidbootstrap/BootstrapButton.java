// Replacement for AndroidBootstrap (com.beardedhen.androidbootstrap): a Button showing its brand by background and text colour.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;

public class BootstrapButton extends Button {
    public BootstrapButton(Context context) {
        super(context);
    }

    public BootstrapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBootstrapBrand(DefaultBootstrapBrand brand) {
        setBackgroundColor(brand.color);
        setTextColor(brand.textColor);
    }
}
