/*
 * Binds search suggestions into a RecyclerView and prepares user queries for lookup. initFor wires
 * up the list, its divider and a scroll listener that reports drags, then returns the adapter.
 * trimQuery normalizes raw input, and forMatch turns that input into a term expression joined by
 * NEAR. During binding, reaching the last row asks the listener for more results, unless that row
 * is the bottom sorter.
 */
package com.jalroza.rawanyol.speed.ui.suggest;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.QuickAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestAdapter extends QuickAdapter<SearchSuggestItem> {

    private static final String TAG = "SuggestAdapter";
    /**
     * Character-class bodies: trimQuery joins these punctuation sets and the zero-width joiner
     * inside one bracket expression and replaces each match with a space.
     */
    private static final String PUNC = "\\.,;\\-_\\?!'\"/\\r\\n";
    private static final String PUNC_ZH = "。，；？";
    private static final String PUNC_UG = "—،؛؟";
    /**
     * Matches a whole query made of digits, an optional space and the fixed word in the pattern.
     */
    private static final Pattern BUS_LINE_UG = Pattern
            .compile("^(\\d+) ?يول$");
    private static final String ZERO_WIDTH_JOINER = "\\u200d";
    private static final int SUGGEST_ITEM = 0;
    private static final int BOTTOM_SORTER = 1;
    /**
     * The RecyclerView passed to the initFor call that made this adapter; scrollToTop acts on it.
     */
    private RecyclerView mRecyclerView;
    private ClickListener mListener;

    private MapPoint mFrom;

    private String mKeyword;

    /**
     * The scroll listener keeps the listener passed here, so a later setClickListener changes
     * click handling but not who receives onDragging.
     */
    public static SuggestAdapter initFor(Context context, RecyclerView recyclerView, ClickListener listener) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));

        SuggestAdapter adapter = new SuggestAdapter();
        adapter.setClickListener(listener);
        adapter.mRecyclerView = recyclerView;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        && listener != null) {
                    listener.onDragging();
                }
            }
        });
        return adapter;
    }

    public static String trimQuery(String query) {
        if (query == null) {
            return "";
        }
        // Steps run in order: punctuation and tabs become spaces, each digit run gets a space on
        // both sides, runs of spaces collapse to one, % and * gain a leading backslash
        // (underscores are already spaces by then), and the ends are trimmed. Example: "A.b*3"
        // becomes "A b\* 3".
        String trimmed = query
                .replaceAll("[" + PUNC + PUNC_UG + ZERO_WIDTH_JOINER + PUNC_ZH
                        + "]", " ").replace("\t", " ").replaceAll("\\d+", " $0 ")
                .replaceAll("  +", " ").replaceAll("[%\\*_]", "\\\\$0").trim();
        Matcher busMatcher = BUS_LINE_UG.matcher(trimmed);
        // A query made only of a number plus that word, with 12 as the number, is rewritten to
        // "12路 公交站".
        if (busMatcher.find()) {
            return busMatcher.group(1) + "路 公交站";
        }
        return trimmed;
    }

    public static String forMatch(String query) {
        if (query == null) {
            return "";
        }
        // Each space-separated word gets a trailing * and the words are joined with NEAR, so "foo
        // bar" gives "foo* NEAR bar*". Uppercase NEAR in the input is lowercased first, so the
        // only uppercase NEAR is the inserted separator. An empty query yields "*".
        return TextUtils.join("* NEAR ", TextUtils.split(
                query.replace("NEAR", "near"), " ")) + "*";
    }

    public boolean scrollToTop() {
        return AppUtil.scrollToTop(mRecyclerView);
    }

    public void updateKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setClickListener(ClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a BOTTOM_SORTER item in the last position gets the sorter view type; one anywhere
        // else is bound as an ordinary suggestion.
        return (position == getItemCount() - 1
                && getItem(position).getType() == SearchSuggestItem.Type.BOTTOM_SORTER) ?
                BOTTOM_SORTER : SUGGEST_ITEM;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return 0;
    }

    @Override
    public void convert(VH h, SearchSuggestItem item, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == BOTTOM_SORTER) {
            return;
        }

        // Binding the last row is the signal to load more results; the sorter row has already
        // returned above, so it never triggers this.
        if (position == getItemCount() - 1 && mListener != null) {
            mListener.onScrollForMore();
        }
    }

    /**
     * Strings under 35 characters are kept as they are. Longer ones are cut just before the first
     * '(' when it sits at index 5 or later, so a 40-character name with '(' at index 8 keeps its
     * first 8 characters, while one with no '(' stays whole.
     */
    private String shortenParenthesis(String str) {
        if (str == null) {
            return null;
        } else if (str.length() < 35) {
            return str;
        }

        int indexOfParen = str.indexOf('(');
        return indexOfParen < 5 ? str : str.substring(0, indexOfParen);
    }

    private SpannableString highlightKeyword(String subject) {
        SpannableString ss = new SpannableString(subject);
        String keyword = this.mKeyword;
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(keyword)) {
            return ss;
        }

        keyword = keyword.trim();
        // Only the first case-sensitive occurrence of the trimmed keyword is colored red.
        int startIndex = subject.indexOf(keyword);
        int length = keyword.length();
        if (startIndex > -1) {
            ss.setSpan(new ForegroundColorSpan(Color.RED), startIndex,
                    startIndex + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    public MapPoint getFrom() {
        return mFrom;
    }

    /**
     * Returns this so the call can be chained after initFor.
     */
    public SuggestAdapter setFrom(MapPoint from) {
        this.mFrom = from;
        return this;
    }

    public interface ClickListener {
        void onTitleClicked(SearchSuggestItem item, int position);

        void onActionClicked(SearchSuggestItem item, int position);

        CharSequence getQuery();

        void onClearHistoryClicked();

        void onSortClicked(boolean nearToFar);

        void onDragging();

        void onScrollForMore();
    }
}
