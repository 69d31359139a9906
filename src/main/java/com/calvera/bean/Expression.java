/*
 * Maps bracketed emoticon codes such as "[微笑]" to drawable resource ids in both directions, and
 * rewrites text so known codes become HTML img tags. getInstance lazily builds one shared
 * instance. Its init fills an insertion-ordered id-to-code map, the reverse map, an array of ids
 * in that order for paging, and a regex for bracketed tokens. Every lookup reads these tables, and
 * nothing shown changes them after init.
 */
package com.calvera.bean;

import com.calvera.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Expression {
    /**
     * %s receives the drawable resource id, so the src of a produced tag is that decimal number,
     * not a path.
     */
    private static final String IMG = "<img src='%s'/>";

    private static Expression instance;

    private LinkedHashMap<Integer, String> keyValues;

    private HashMap<String, Integer> valueKeys;

    private Integer[] drawables;

    private Pattern pattern;

    private Expression()
    {
        init();
    }

    private void init()
    {
        // Insertion order fixes the order of drawables, and so which icon sits at each page and
        // position.
        keyValues = new LinkedHashMap<Integer, String>(60);
        valueKeys = new HashMap<String, Integer>();

        keyValues.put(R.drawable.d_hehe, "[微笑]");
        keyValues.put(R.drawable.d_xixi, "[嘻嘻]");
        keyValues.put(R.drawable.d_haha, "[哈哈]");
        keyValues.put(R.drawable.d_aini, "[爱你]");
        keyValues.put(R.drawable.d_wabishi, "[抠鼻]");
        keyValues.put(R.drawable.d_han, "[流汗]");
        keyValues.put(R.drawable.d_yun, "[晕]");
        keyValues.put(R.drawable.d_lei, "[流泪]");
        keyValues.put(R.drawable.d_chanzui, "[馋嘴]");
        keyValues.put(R.drawable.d_zhuakuang, "[抓狂]");
        keyValues.put(R.drawable.d_heng, "[哼]");
        keyValues.put(R.drawable.d_keai, "[可爱]");
        keyValues.put(R.drawable.d_nu, "[怒]");
        keyValues.put(R.drawable.d_chijing, "[吃惊]");
        keyValues.put(R.drawable.d_shuijiao, "[睡觉]");
        keyValues.put(R.drawable.d_touxiao, "[偷笑]");
        keyValues.put(R.drawable.d_taikaixin, "[开心]");
        keyValues.put(R.drawable.d_jiyan, "[挤眼]");
        keyValues.put(R.drawable.d_bishi, "[鄙视]");
        keyValues.put(R.drawable.d_baibai, "[拜拜]");
        keyValues.put(R.drawable.d_haixiu, "[害羞]");
        keyValues.put(R.drawable.d_kelian, "[可怜]");
        keyValues.put(R.drawable.d_huaxin, "[花心]");
        keyValues.put(R.drawable.d_qinqin, "[亲亲]");
        keyValues.put(R.drawable.d_yinxian, "[阴险]");
        keyValues.put(R.drawable.d_sikao, "[思考]");
        keyValues.put(R.drawable.d_landelini, "[白眼]");
        keyValues.put(R.drawable.d_bizui, "[闭嘴]");
        keyValues.put(R.drawable.d_shengbing, "[生病]");
        keyValues.put(R.drawable.d_heixian, "[黑线]");
        keyValues.put(R.drawable.d_xiaoku, "[笑哭]");
        keyValues.put(R.drawable.d_weiqu, "[委屈]");
        keyValues.put(R.drawable.d_tu, "[吐]");
        keyValues.put(R.drawable.d_xu, "[嘘]");
        keyValues.put(R.drawable.d_shuai, "[衰]");
        keyValues.put(R.drawable.d_shiwang, "[失望]");
        keyValues.put(R.drawable.d_zuohengheng, "[左哼哼]");
        keyValues.put(R.drawable.d_youhengheng, "[右哼哼]");
        keyValues.put(R.drawable.d_yiwen, "[疑问]");
        keyValues.put(R.drawable.d_kun, "[困]");
        keyValues.put(R.drawable.d_beishang, "[悲伤]");
        keyValues.put(R.drawable.d_dahaqi, "[哈欠]");
        keyValues.put(R.drawable.d_dalian, "[打脸]");
        keyValues.put(R.drawable.d_qian, "[钱]");
        keyValues.put(R.drawable.d_numa, "[怒骂]");
        keyValues.put(R.drawable.d_ganmao, "[感冒]");
        keyValues.put(R.drawable.d_guzhang, "[鼓掌]");
        keyValues.put(R.drawable.d_ding, "[敲]");
        keyValues.put(R.drawable.d_ku, "[酷]");
        keyValues.put(R.drawable.d_shayan, "[傻眼]");
        keyValues.put(R.drawable.d_nanhaier, "[男孩]");
        keyValues.put(R.drawable.d_nvhaier, "[女孩]");
        
        keyValues.put(R.drawable.d_doge, "[狗]");
        keyValues.put(R.drawable.d_miao, "[猫]");
        keyValues.put(R.drawable.d_tuzi, "[兔子]");
        keyValues.put(R.drawable.d_zhutou, "[猪头]");
        keyValues.put(R.drawable.d_xiongmao, "[熊猫]");
        keyValues.put(R.drawable.d_shenshou, "[神兽]");
        keyValues.put(R.drawable.d_aoteman, "[奥特曼]");
        keyValues.put(R.drawable.d_feizao, "[肥皂]");


        // Every code in the table is distinct, so building the reverse map overwrites nothing.
        for(Map.Entry<Integer, String> entry : keyValues.entrySet())
        {
            valueKeys.put(entry.getValue(), entry.getKey());
        }

        drawables = keyValues.keySet().toArray(new Integer[0]);

        // Matches "[" followed by one or more non-bracket characters and then "]". So "[[哈哈]]"
        // yields "[哈哈]", and "[]" never matches.
        pattern = Pattern.compile("(\\[[^\\[\\]]+\\])");
    }

    public static synchronized Expression getInstance()
    {
        if(instance == null)
            instance = new Expression();

        return instance;
    }

    public int getDrawableRes(String v)
    {
        Integer k = valueKeys.get(v);
        // An unknown code gives -1 rather than null.
        return k != null ? k : -1;
    }

    public int getDrawableRes(int page, int position)
    {
        if(page < 0 || page > 2) throw new IllegalArgumentException("page must be 0 to 2");
        // Each page holds 20 icons. Page 1, position 3 reads drawables[23], the 24th code added in
        // init. The 60 entries fill pages 0 to 2 exactly.
        return drawables[position + page *20];
    }

    public String getDrawableName(int res)
    {
        // Returns null for an id not in the table.
        return keyValues.get(res);
    }

    public String resolveHtml(String text)
    {
        try {
            String str = text;
            Matcher matcher = pattern.matcher(str);
            
            Integer drawable;
            String c;
            // The matcher scans the original str while replacements go into text. Each
            // String.replace converts every occurrence of a code at once, so a later repeat of the
            // same token finds nothing left to change. Inserted img tags are never rescanned.
            while(matcher.find())
            {
                c = matcher.group();
                drawable = valueKeys.get(c);
                if(drawable != null)
                {
                    text = text.replace(c, String.format(IMG, drawable));
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return text;
    }
}
