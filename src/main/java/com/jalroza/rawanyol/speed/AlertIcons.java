/*
 * Picks a left and a right icon id for an alert text by searching the text for known key phrases.
 * A single lazily created instance holds two phrase-to-icon tables, filled in the constructor. It
 * also holds a third table that maps whole alert texts to two-icon arrays; initData fills that
 * table and getTexts exposes its keys. getIconsFor runs getIcon once over each phrase table. In
 * each table the longest key contained in the text picks the icon, and a table with no match falls
 * back to its entry stored under DEFAULT. getTexts needs initData to have run first, because the
 * text table is null until then.
 */
package com.jalroza.rawanyol.speed;

import com.jalroza.rawanyol.tts.FileMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances come only from getInstance, because the constructor is private. The left and right
 * tables are fixed once built, while the text table is rebuilt each time initData is called.
 */
public class AlertIcons {
    /**
     * Holds the one shared instance. It is null until the first getInstance call and is reused
     * after that.
     */
    static AlertIcons sThis;
    /**
     * Phrase to icon id for the left slot. Keys are matched as substrings of the alert text, not
     * as whole texts. A two-character key such as "限速" therefore matches inside many longer texts
     * and gives way only to a longer contained key.
     */
    Map<String, Integer> mLeftIcons = new HashMap<>();
    /**
     * Phrase to icon id for the right slot, matched the same way as the left table. Several limits
     * are keyed in two spellings, Chinese numerals and digits, so both spellings of a text reach
     * the same icon.
     */
    Map<String, Integer> mRightIcons = new HashMap<>();
    /**
     * Whole alert text to a two-element icon array. It stays null until initData runs. Within this
     * class only getTexts reads it, and only its keys.
     */
    Map<String, int[]> mTextIcons;
    /**
     * Key of the fallback icon in both the left and right tables. getIconsFor and getDefaultIcons
     * unbox the value stored under it, so removing this entry from either table makes those calls
     * throw NullPointerException.
     */
    static final String DEFAULT = "默认";

    /**
     * Creates the instance on the first call, which also builds both phrase tables, and returns
     * that same object on every later call. initData is not run here, so the text table stays null
     * until a caller runs it.
     */
    public static AlertIcons getInstance() {
        if (sThis != null) {
            return sThis;
        }

        sThis = new AlertIcons();
        return sThis;
    }

    /**
     * Fills the left and right tables, putting DEFAULT first in each. Several phrases share one
     * icon; for example, "区间测速", "前半程已超速" and "测速终点" all give i_arlik_olqax on the left.
     */
    private AlertIcons() {
        mLeftIcons.put(DEFAULT, R.mipmap.i_dikkat);
        mLeftIcons.put("公交", R.mipmap.i_aptubus);
        mLeftIcons.put("规定车道", R.mipmap.i_aptubus);
        mLeftIcons.put("服务区", R.mipmap.i_aram);
        mLeftIcons.put("安全带", R.mipmap.i_tasma);
        mLeftIcons.put("区间测速", R.mipmap.i_arlik_olqax);
        mLeftIcons.put("前半程已超速", R.mipmap.i_arlik_olqax);
        mLeftIcons.put("测速终点", R.mipmap.i_arlik_olqax);
        mLeftIcons.put("收费站", R.mipmap.i_hakelix);
        mLeftIcons.put("压线", R.mipmap.i_sizikka_dassax);
        mLeftIcons.put("请留意当前车道", R.mipmap.i_sizikka_dassax);
        mLeftIcons.put("实线", R.mipmap.i_sizikka_dassax);
        mLeftIcons.put("逆向", R.mipmap.i_sizikka_dassax);
        mLeftIcons.put("限速", R.mipmap.i_hilap_surat);
        mLeftIcons.put("安全", R.mipmap.i_dikkat);
        mLeftIcons.put("监控", R.mipmap.i_hilap_kilmix);
        mLeftIcons.put("落石", R.mipmap.i_taxsirlidu);
        mLeftIcons.put("易滑", R.mipmap.i_teylix);
        mLeftIcons.put("隧道", R.mipmap.i_tonel);
        mLeftIcons.put("事故多发", R.mipmap.i_waka);
        mLeftIcons.put("横风", R.mipmap.i_xamal);
        mLeftIcons.put("流动测速", R.mipmap.i_yotkilixqan);
        mLeftIcons.put("违章拍照", R.mipmap.i_hilap_surat);
        mLeftIcons.put("拥堵", R.mipmap.i_kistang);
        // "拥堵" and "行驶缓慢" share i_kistang on the left, and neither is a key on the right. So
        // "正在通过行驶缓慢路段" resolves to {i_kistang, i_asta}, with the right slot taken from DEFAULT.
        mLeftIcons.put("行驶缓慢", R.mipmap.i_kistang);
        mLeftIcons.put("学校", R.mipmap.i_maktap);
        mLeftIcons.put("行人", R.mipmap.i_piyada);
        mLeftIcons.put("下坡", R.mipmap.i_siyrilma);

        // The right-slot fallback. A text that matches no right key gets i_asta here.
        mRightIcons.put(DEFAULT, R.mipmap.i_asta);
        mRightIcons.put("闯红灯拍照", R.mipmap.i_qirakbosux);
        mRightIcons.put("服务区", R.mipmap.i_oburni);
        mRightIcons.put("规定车道行驶和礼让行人", R.mipmap.i_piyada);
        // Each limit has a numeral key, a digit key and an "以下" key. "限速一百" is also a key and is
        // contained in "限速一百一十". For "前方限速一百一十" the right candidates are "限速一百" (4 chars) and
        // "限速一百一十" (6 chars), so the longer one yields i_surat110. On the left, "限速" yields
        // i_hilap_surat.
        mRightIcons.put("限速一百一十", R.mipmap.i_surat110);
        mRightIcons.put("限速110", R.mipmap.i_surat110);
        mRightIcons.put("一百一十以下", R.mipmap.i_surat110);
        mRightIcons.put("限速一百二十", R.mipmap.i_surat120);
        mRightIcons.put("限速120", R.mipmap.i_surat120);
        mRightIcons.put("一百二十以下", R.mipmap.i_surat120);
        mRightIcons.put("限速二十", R.mipmap.i_surat20);
        mRightIcons.put("限速20", R.mipmap.i_surat20);
        // "二十以下" is contained in "一百二十以下". For "建议将时速控制在一百二十以下" both keys match, and only the
        // longest-key rule (6 chars against 4) keeps the right icon at i_surat120 rather than
        // i_surat20.
        mRightIcons.put("二十以下", R.mipmap.i_surat20);
        mRightIcons.put("限速三十", R.mipmap.i_surat30);
        mRightIcons.put("限速30", R.mipmap.i_surat30);
        mRightIcons.put("三十以下", R.mipmap.i_surat30);
        // "学校" gives the 30 icon on the right but i_maktap on the left. So "即将经过学校路段", where no
        // other key matches, resolves to {i_maktap, i_surat30}.
        mRightIcons.put("学校", R.mipmap.i_surat30);
        mRightIcons.put("限速四十", R.mipmap.i_surat40);
        mRightIcons.put("限速40", R.mipmap.i_surat40);
        mRightIcons.put("四十以下", R.mipmap.i_surat40);
        mRightIcons.put("限速五十", R.mipmap.i_surat50);
        mRightIcons.put("限速50", R.mipmap.i_surat50);
        mRightIcons.put("五十以下", R.mipmap.i_surat50);
        mRightIcons.put("限速六十", R.mipmap.i_surat60);
        mRightIcons.put("限速60", R.mipmap.i_surat60);
        mRightIcons.put("六十以下", R.mipmap.i_surat60);
        mRightIcons.put("限速七十", R.mipmap.i_surat70);
        mRightIcons.put("限速70", R.mipmap.i_surat70);
        mRightIcons.put("七十以下", R.mipmap.i_surat70);
        mRightIcons.put("限速八十", R.mipmap.i_surat80);
        mRightIcons.put("限速80", R.mipmap.i_surat80);
        mRightIcons.put("八十以下", R.mipmap.i_surat80);
        mRightIcons.put("限速九十", R.mipmap.i_surat90);
        mRightIcons.put("限速90", R.mipmap.i_surat90);
        mRightIcons.put("九十以下", R.mipmap.i_surat90);
        mRightIcons.put("限速一百", R.mipmap.i_surat100);
        mRightIcons.put("限速100", R.mipmap.i_surat100);
        mRightIcons.put("一百以下", R.mipmap.i_surat100);
        // Trace of "有压线和区间测速拍照". On the right, "压线和区间" (5), "区间测速" (4) and "拍照" (2) all match, and
        // the first gives i_sizikka_dassax. On the left, "区间测速" (4) beats "压线" (2) and gives
        // i_arlik_olqax.
        mRightIcons.put("压线和区间", R.mipmap.i_sizikka_dassax);
        mRightIcons.put("区间测速", R.mipmap.i_hilap_kilmix);
        mRightIcons.put("前半程已超速", R.mipmap.i_hilap_kilmix);
        mRightIcons.put("安全监控", R.mipmap.i_hilap_kilmix);
        mRightIcons.put("视频监控", R.mipmap.i_hilap_kilmix);
        mRightIcons.put("行人拍照", R.mipmap.i_hilap_kilmix);
        // These short keys overlap longer ones such as "安全监控" and "行人拍照". Both may be contained in
        // one text. The longer key is picked then.
        mRightIcons.put("监控", R.mipmap.i_hilap1);
        mRightIcons.put("拍照", R.mipmap.i_hilap1);
    }
    
    /**
     * Builds a new text table on every call and drops any earlier one, so after two calls only the
     * second map is in place. Must run before getTexts.
     */
    public void initData() {
        mTextIcons = new HashMap<>();
        // Each value is a fresh two-element array of icon ids. getIconsFor does not consult this
        // table; it matches only the left and right phrase tables.
        mTextIcons.put("有多个公交车道监控", new int[] {R.mipmap.i_aptubus, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有公交车道和闯红灯拍照", new int[] {R.mipmap.i_aptubus, R.mipmap.i_hilap1});
        mTextIcons.put("有公交车道监控", new int[] {R.mipmap.i_aptubus, R.mipmap.i_hilap1});
        mTextIcons.put("进入xxx服务区", new int[] {R.mipmap.i_aram, R.mipmap.i_oburni});
        mTextIcons.put("接近xxx服务区", new int[] {R.mipmap.i_aram, R.mipmap.i_oburni});
        mTextIcons.put("接近服务区", new int[] {R.mipmap.i_aram, R.mipmap.i_oburni});
        mTextIcons.put("您已提前离开区间测速路段", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("离开区间测速路段", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有区间测速和应急车道监控", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("前方进入区间测速中间路段", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("离开区间测速", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("前半程已超速", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("进入区间测速", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("离开区间测速路段", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("离开区间测速", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("您已提前离开区间测速路段", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有区间测速拍照", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有应急车道和区间测速拍照", new int[] {R.mipmap.i_arlik_olqax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("前方反向急弯", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请谨慎驾驶", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("路口有可变车道", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请留意现场指示", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请留意指示牌", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请注意观察指示牌", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请注意观察", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请按规定使用转向灯", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请按实际道路行驶", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请拉链式交替通行", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请小心驾驶", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请小心变道", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请勿驶入非机动车道", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请勿驶入逆向车道", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("注意提前变道", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("注意", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请减速", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("请慢一点", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        mTextIcons.put("注意减速", new int[] {R.mipmap.i_asta, R.mipmap.i_dikkat});
        // A put with a key already present replaces the earlier array. Here the later pair in the
        // reverse order is the one that is kept. The same holds for every repeated key below, for
        // example "路口拥堵", where the later entry wins.
        mTextIcons.put("请小心变道", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请小心驾驶", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请按实际道路行驶", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请注意不要压线", new int[] {R.mipmap.i_dikkat, R.mipmap.i_sizikka_dassax});
        mTextIcons.put("请注意观察", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请留意当前车道", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请留意现场指示", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请谨慎驾驶", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("注意提前变道", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请注意减速", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请慢一点", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请减速慢行", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请减速", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("注意提前减速观察", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("注意减速观察", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("注意减速", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("有驾驶安全监控", new int[] {R.mipmap.i_dikkat, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有驾驶安全和应急车道监控", new int[] {R.mipmap.i_dikkat, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有非机动车道监控", new int[] {R.mipmap.i_dikkat, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有不按规定车道行驶和视频监控", new int[] {R.mipmap.i_dikkat, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("已切换路线", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("请按实际道路行驶", new int[] {R.mipmap.i_dikkat, R.mipmap.i_asta});
        mTextIcons.put("进入xxx收费站", new int[] {R.mipmap.i_hakelix, R.mipmap.i_asta});
        mTextIcons.put("有驾驶安全和闯红灯拍照", new int[] {R.mipmap.i_hilap_kilmix, R.mipmap.i_qirakbosux});
        mTextIcons.put("有非机动车道和闯红灯拍照", new int[] {R.mipmap.i_hilap_kilmix, R.mipmap.i_qirakbosux});
        mTextIcons.put("有多个违章拍照", new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_asta});
        mTextIcons.put("有多个闯红灯拍照", new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_qirakbosux});
        mTextIcons.put("有应急车道监控", new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_asta});
        mTextIcons.put("有测速终点拍照", new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_asta});
        mTextIcons.put("有礼让行人和闯红灯拍照", new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_qirakbosux});
        mTextIcons.put("有视频监控", new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_dikkat});
        mTextIcons.put("有违章拍照", new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_dikkat});
        mTextIcons.put("有连续违章拍照", new int[] {R.mipmap.i_hilap_surat, R.mipmap.i_dikkat});
        mTextIcons.put("路口拥堵", new int[] {R.mipmap.i_kistang, R.mipmap.i_asta});
        mTextIcons.put("行驶缓慢", new int[] {R.mipmap.i_kistang, R.mipmap.i_asta});
        mTextIcons.put("正在通过行驶缓慢路段", new int[] {R.mipmap.i_kistang, R.mipmap.i_asta});
        mTextIcons.put("正在通过拥堵路段", new int[] {R.mipmap.i_kistang, R.mipmap.i_asta});
        mTextIcons.put("路口拥堵", new int[] {R.mipmap.i_kistang, R.mipmap.i_dikkat});
        mTextIcons.put("进入xxx立交桥", new int[] {R.mipmap.i_kowruk, R.mipmap.i_asta});
        mTextIcons.put("即将经过学校路段", new int[] {R.mipmap.i_maktap, R.mipmap.i_surat30});
        mTextIcons.put("请注意避让", new int[] {R.mipmap.i_piyada, R.mipmap.i_dikkat});
        mTextIcons.put("请注意礼让行人", new int[] {R.mipmap.i_piyada, R.mipmap.i_asta});
        mTextIcons.put("请注意礼让行人", new int[] {R.mipmap.i_piyada, R.mipmap.i_asta});
        mTextIcons.put("有非机动车道和礼让行人拍照", new int[] {R.mipmap.i_piyada, R.mipmap.i_asta});
        mTextIcons.put("有多个礼让行人拍照", new int[] {R.mipmap.i_piyada, R.mipmap.i_hilap1});
        mTextIcons.put("有礼让行人拍照", new int[] {R.mipmap.i_piyada, R.mipmap.i_hilap_surat});
        mTextIcons.put("有连续礼让行人拍照", new int[] {R.mipmap.i_piyada, R.mipmap.i_hilap_surat});
        mTextIcons.put("有不按规定车道行驶和礼让行人拍照", new int[] {R.mipmap.i_piyada, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有闯红灯拍照", new int[] {R.mipmap.i_qirakbosux, R.mipmap.i_hilap_surat});
        mTextIcons.put("有不按规定车道行驶和闯红灯拍照", new int[] {R.mipmap.i_qirakbosux, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("前方急下坡", new int[] {R.mipmap.i_siyrilma, R.mipmap.i_dikkat});
        mTextIcons.put("前方连续下坡", new int[] {R.mipmap.i_siyrilma, R.mipmap.i_dikkat});
        mTextIcons.put("有压线和区间测速拍照", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("隧道内有长实线", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("隧道中有逆向来车", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("隧道中有压线拍照请小心变道", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("请留意当前车道", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("请注意不要压线", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有压线和闯红灯拍照", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_qirakbosux});
        mTextIcons.put("有压线拍照", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_hilap_kilmix});
        mTextIcons.put("有虚实线", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_dikkat});
        mTextIcons.put("有长实线", new int[] {R.mipmap.i_sizikka_dassax, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速一百", new int[] {R.mipmap.i_surat100, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速一百", new int[] {R.mipmap.i_surat100, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速100公里", new int[] {R.mipmap.i_surat100, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速一百拍照", new int[] {R.mipmap.i_surat100, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百和压线拍照", new int[] {R.mipmap.i_surat100, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百和应急车道监控", new int[] {R.mipmap.i_surat100, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百和违章拍照", new int[] {R.mipmap.i_surat100, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百拍照", new int[] {R.mipmap.i_surat100, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在一百以下", new int[] {R.mipmap.i_surat100, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速一百一十", new int[] {R.mipmap.i_surat110, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速一百一十", new int[] {R.mipmap.i_surat110, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速110公里", new int[] {R.mipmap.i_surat110, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速一百一十拍照", new int[] {R.mipmap.i_surat110, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百一十和压线拍照", new int[] {R.mipmap.i_surat110, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百一十和应急车道监控", new int[] {R.mipmap.i_surat110, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百一十和违章拍照", new int[] {R.mipmap.i_surat110, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百一十拍照", new int[] {R.mipmap.i_surat110, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在一百一十以下", new int[] {R.mipmap.i_surat110, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速一百二十", new int[] {R.mipmap.i_surat120, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速一百二十", new int[] {R.mipmap.i_surat120, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速120公里", new int[] {R.mipmap.i_surat120, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速一百二十拍照", new int[] {R.mipmap.i_surat120, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百二十和压线拍照", new int[] {R.mipmap.i_surat120, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百二十和应急车道监控", new int[] {R.mipmap.i_surat120, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百二十和违章拍照", new int[] {R.mipmap.i_surat120, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速一百二十拍照", new int[] {R.mipmap.i_surat120, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在一百二十以下", new int[] {R.mipmap.i_surat120, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速二十", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速二十", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速20公里", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速二十拍照", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速二十和公交车道监控", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速二十和压线拍照", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速二十和应急车道监控", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速二十和违章拍照", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速二十拍照", new int[] {R.mipmap.i_surat20, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在二十以下", new int[] {R.mipmap.i_surat20, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速三十", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速三十", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速30公里", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速三十拍照", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速三十和公交车道监控", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速三十和压线拍照", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速三十和应急车道监控", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速三十和违章拍照", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速三十拍照", new int[] {R.mipmap.i_surat30, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在三十以下", new int[] {R.mipmap.i_surat30, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速四十", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速四十", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速40公里", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速四十拍照", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速四十和公交车道监控", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速四十和压线拍照", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速四十和应急车道监控", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速四十和违章拍照", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速四十拍照", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速四十监控", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速四十拍照", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速四十和非机动车道监控", new int[] {R.mipmap.i_surat40, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在四十以下", new int[] {R.mipmap.i_surat40, R.mipmap.i_dikkat});
        mTextIcons.put("有限速四十和闯红灯拍照", new int[] {R.mipmap.i_surat40, R.mipmap.i_qirakbosux});
        mTextIcons.put("前方匝道限速五十", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速五十", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速50公里", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速五十拍照", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速五十和公交车道监控", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速五十和压线拍照", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速五十和应急车道监控", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速五十和违章拍照", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速五十拍照", new int[] {R.mipmap.i_surat50, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在五十以下", new int[] {R.mipmap.i_surat50, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速六十", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速六十", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速60公里", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速六十拍照", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速六十和公交车道监控", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速六十和压线拍照", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速六十和应急车道监控", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速六十和违章拍照", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速六十拍照", new int[] {R.mipmap.i_surat60, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在六十以下", new int[] {R.mipmap.i_surat60, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速七十", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速七十", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速70公里", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速七十拍照", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速七十和公交车道监控", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速七十和压线拍照", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速七十和应急车道监控", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速七十和违章拍照", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速七十拍照", new int[] {R.mipmap.i_surat70, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在七十以下", new int[] {R.mipmap.i_surat70, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速八十", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速八十", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速80公里", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速八十拍照", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速八十和公交车道监控", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速八十和压线拍照", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速八十和应急车道监控", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速八十和违章拍照", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速八十拍照", new int[] {R.mipmap.i_surat80, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在八十以下", new int[] {R.mipmap.i_surat80, R.mipmap.i_dikkat});
        mTextIcons.put("前方匝道限速九十", new int[] {R.mipmap.i_surat90, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速九十", new int[] {R.mipmap.i_surat90, R.mipmap.i_hilap_surat});
        mTextIcons.put("限速90公里", new int[] {R.mipmap.i_surat90, R.mipmap.i_hilap_surat});
        mTextIcons.put("有驾驶安全和限速九十拍照", new int[] {R.mipmap.i_surat90, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速九十和压线拍照", new int[] {R.mipmap.i_surat90, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速九十和应急车道监控", new int[] {R.mipmap.i_surat90, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速九十和违章拍照", new int[] {R.mipmap.i_surat90, R.mipmap.i_hilap_surat});
        mTextIcons.put("有限速九十拍照", new int[] {R.mipmap.i_surat90, R.mipmap.i_hilap_surat});
        mTextIcons.put("建议将时速控制在九十以下", new int[] {R.mipmap.i_surat90, R.mipmap.i_dikkat});
        mTextIcons.put("请系好安全带", new int[] {R.mipmap.i_tasma, R.mipmap.i_dikkat});
        mTextIcons.put("请注意安全", new int[] {R.mipmap.i_tasma, R.mipmap.i_dikkat});
        mTextIcons.put("请系好安全带", new int[] {R.mipmap.i_tasma, R.mipmap.i_dikkat});
        mTextIcons.put("请全体成员系好安全带", new int[] {R.mipmap.i_tasma, R.mipmap.i_dikkat});
        mTextIcons.put("即将经过落石区域", new int[] {R.mipmap.i_taxsirlidu, R.mipmap.i_dikkat});
        mTextIcons.put("即将经过易滑路段", new int[] {R.mipmap.i_teylix, R.mipmap.i_asta});
        mTextIcons.put("进入xxxxx隧道", new int[] {R.mipmap.i_tonel, R.mipmap.i_asta});
        mTextIcons.put("进入隧道", new int[] {R.mipmap.i_tonel, R.mipmap.i_asta});
        mTextIcons.put("进隧道", new int[] {R.mipmap.i_tonel, R.mipmap.i_sizikka_dassax});
        mTextIcons.put("进隧道", new int[] {R.mipmap.i_tonel, R.mipmap.i_sizikka_dassax});
        mTextIcons.put("即将经过事故多发路段", new int[] {R.mipmap.i_waka, R.mipmap.i_asta});
        mTextIcons.put("前方注意横风", new int[] {R.mipmap.i_xamal, R.mipmap.i_asta});
        mTextIcons.put("有流动测速和违章拍照", new int[] {R.mipmap.i_yotkilixqan, R.mipmap.i_dikkat});
        mTextIcons.put("有连续流动测速拍照", new int[] {R.mipmap.i_yotkilixqan, R.mipmap.i_dikkat});
        mTextIcons.put("有流动测速拍照", new int[] {R.mipmap.i_yotkilixqan, R.mipmap.i_dikkat});
    }

    /**
     * Returns the distinct text keys in HashMap iteration order, which is not the order of the put
     * calls. A key put several times appears once. Throws NullPointerException if initData has not
     * run, because mTextIcons is still null then.
     */
    public String[] getTexts() {
        return mTextIcons.keySet().toArray(new String[mTextIcons.size()]);
    }

    /**
     * Returns {left default, right default}, which is {i_dikkat, i_asta} as the constructor fills
     * them. The array is new on each call.
     */
    public int[] getDefaultIcons() {
        return new int[] { mLeftIcons.get(DEFAULT), mRightIcons.get(DEFAULT) };
    }

    /**
     * Resolves the left and right icons independently, so the two can come from different keys in
     * the same text. alertText must be non-null, since getIcon calls indexOf on it. An empty text
     * or one with no known key yields the two defaults. For example, "接近服务区" gives {i_aram,
     * i_oburni}.
     */
    public int[] getIconsFor(String alertText, List<FileMap.Row> detailRows) {
        int leftIcon = getIcon(mLeftIcons, alertText);
        int rightIcon = getIcon(mRightIcons, alertText);

        // A result of 0 from getIcon means no key matched. It is replaced by the DEFAULT entry of
        // the same table, so each slot falls back on its own; a left match with no right match
        // gives the left icon plus i_asta.
        return new int[] {leftIcon == 0 ? mLeftIcons.get(DEFAULT) : leftIcon,
                          rightIcon == 0 ? mRightIcons.get(DEFAULT) : rightIcon};
    }

    // Returns the icon of the longest key contained in the text, or 0 if none matches.
    private int getIcon(Map<String, Integer> icons, String alertText) {
        // HashMap gives no defined iteration order. When a text contains several keys, the longest
        // one wins, so "限速一百二十" beats "限速一百" whatever the order of the put calls.
        String found = null;
        // Every key is tested on every call, so the cost grows with table size times text length.
        // The DEFAULT key is tested like any other key.
        for (Map.Entry<String, Integer> entry : icons.entrySet()) {
            // The strict > keeps the first-seen key when two contained keys have the same length,
            // and which key is seen first depends on HashMap order. In the left table, "有公交车道监控"
            // contains both "公交" and "监控", each two characters long and mapped to different icons.
            // The winner there is set by iteration order, not by put order.
            if (alertText.indexOf(entry.getKey()) > -1 && (found == null || entry.getKey().length() > found.length())) {
                found = entry.getKey();
            }
        }

        // The get cannot return null here, because found was taken from this same map's keys.
        return found == null ? 0 : icons.get(found);
    }
}
