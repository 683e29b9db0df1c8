/*
 * Callback given the tapped item and the item selected before it.
 */
package com.jalroza.rawanyol.speed.ui.zhug;

public interface ClickListener<T> {
    public void clicked(ZhUg<T> clicked, ZhUg<T> selected);
}
