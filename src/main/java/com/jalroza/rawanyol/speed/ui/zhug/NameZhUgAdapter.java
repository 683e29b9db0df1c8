/*
 * Lists ZhUg items with both texts in each row, and draws the selected row with its own background
 * and text colors. A tap records the new selection, reports the tapped item and the previously
 * selected item to the ClickListener, then rebinds every row so the highlight moves. Selection is
 * matched with ZhUg.equals, so an equal but distinct instance still shows as selected.
 */
package com.jalroza.rawanyol.speed.ui.zhug;

import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.QuickAdapter;

public class NameZhUgAdapter<T> extends QuickAdapter<ZhUg<T>> {

    private ClickListener<T> mClickListener;

    private ZhUg mSelectedItem;

    private int mBgColorRes;

    private int mTextColorRes;

    private int mSelectedBgColorRes;

    private int mSelectedTextColorRes;

    /**
     * Default palette: light gray rows with black text, and a selected row drawn on white with
     * black text.
     */
    public NameZhUgAdapter() {
        this(R.color.bootstrap_gray_lighter, R.color.text_color_black,
            R.color.white, R.color.black);
    }

    /**
     * Arguments are color resource ids, resolved through the application's resources on each bind.
     */
    public NameZhUgAdapter(int bgColor, int textColor,
                           int selectedBgColor, int selectedTextColor) {
        this.mBgColorRes = bgColor;
        this.mTextColorRes = textColor;
        this.mSelectedBgColorRes = selectedBgColor;
        this.mSelectedTextColorRes = selectedTextColor;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_name_zh_ug;
    }

    @Override
    public void convert(VH h, ZhUg<T> item, int position) {
        View root = h.getView(R.id.root);
        TextView zhTv = h.getView(R.id.zh);
        TextView ugTv = h.getView(R.id.ug);
        zhTv.setText(item.zh);
        ugTv.setText(item.ug);

        if (item.equals(mSelectedItem)) {
            root.setBackgroundColor(getColor(mSelectedBgColorRes));
            zhTv.setTextColor(getColor(mSelectedTextColorRes));
            ugTv.setTextColor(getColor(mSelectedTextColorRes));
        } else {
            root.setBackgroundColor(getColor(mBgColorRes));
            zhTv.setTextColor(getColor(mTextColorRes));
            ugTv.setTextColor(getColor(mTextColorRes));
        }

        // Each bind sets a fresh click handler tied to the position this row was bound at.
        root.setOnClickListener(v -> click(position));
    }

    private int getColor(int colorRes) {
        return MyApplication.getStatic().getResources().getColor(colorRes);
    }

    public void setClickListener(ClickListener<T> clickListener) {
        this.mClickListener = clickListener;
    }

    public ClickListener<T> getClickListener() {
        return mClickListener;
    }

    public void setSelectedItem(ZhUg<T> selectedItem) {
        this.mSelectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void click(int position) {
        ZhUg<T> clickedItem = getItem(position);
        // The previous selection is saved before it is overwritten so the listener sees both; on
        // the first tap the previous item is null.
        ZhUg selected = mSelectedItem;
        mSelectedItem = clickedItem;

        if (mClickListener != null) {
            mClickListener.clicked(clickedItem, selected);
        }
        // Assigns the same item again and triggers a full rebind to repaint the highlight.
        setSelectedItem(clickedItem);
    }
}
