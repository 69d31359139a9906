/*
 * Builds a chat expression panel. initExpression creates three GridView pages up front and sets
 * them on expressionViewpager. Each cell's image comes from Expression by page and position. A
 * click either inserts the matching smiley text at the cursor of mEditTextContent or deletes
 * backward. Both fields must be assigned before initExpression runs.
 */
package com.calvera.activity.base;

import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvera.bean.Expression;
import com.calvera.common.SmileUtils;
import com.calvera.lib.base.adapter.BasicsPagerAdapter;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.widget.PasteEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面的表情面板：expressionViewpager 中每页 20 个表情（共 3 页）加一个删除键，
 * 点击表情把它插入 mEditTextContent 的光标处。子类在 initViews 中给两个控件赋值后调用 initExpression()。
 */
public abstract class EaseMobExpressionActivity extends EaseMobBaseActivity {

    /**
     * 3 pages of 20 cells give 60 expressions in all.
     */
    private static final int PAGE_COUNT = 3;
    private static final int PAGE_SIZE = 20;
    /**
     * 21 cells per page (20 expressions plus delete) in 7 columns fill exactly 3 rows.
     */
    private static final int COLUMNS = 7;

    protected PasteEditText mEditTextContent;

    protected ViewPager expressionViewpager;

    protected void initExpression() {
        List<View> pages = new ArrayList<View>();
        for (int page = 0; page < PAGE_COUNT; page++) {
            pages.add(createPage(page));
        }
        // The adapter only hands out the prebuilt page views by position.
        expressionViewpager.setAdapter(new BasicsPagerAdapter<View>(pages) {
            @Override
            protected View getShowView(ViewGroup container, int position) {
                return dataList.get(position);
            }

            @Override
            protected int setType() {
                return TYPE_VIEW;
            }
        });
    }

    /** 一页表情：前 20 格是表情，最后一格是删除键 */
    private View createPage(final int page) {
        final int cellSize = ResourceHelper.Dp2Px(this, 40);
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The extra cell at position 20 is the delete key.
                return PAGE_SIZE + 1;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused when the grid offers one. Its layout params,
                // scale type and image are set again on every call.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(EaseMobExpressionActivity.this);
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image.setImageResource(position < PAGE_SIZE
                        ? Expression.getInstance().getDrawableRes(page, position)
                        : android.R.drawable.ic_input_delete);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < PAGE_SIZE) {
                    // The cell's drawable resource is mapped back to its expression name, and
                    // SmileUtils turns that name into the inserted text.
                    insertExpression(Expression.getInstance().getDrawableName(Expression.getInstance().getDrawableRes(page, position)));
                } else {
                    deleteExpression();
                }
            }
        });
        return grid;
    }

    private void insertExpression(String name) {
        // getSelectionStart returns -1 when the field has no cursor, so the clamp inserts at
        // position 0 instead of throwing.
        int start = Math.max(0, mEditTextContent.getSelectionStart());
        mEditTextContent.getText().insert(start, SmileUtils.getSmiledText(this, name));
    }

    /** 删除光标前的一个字符；光标前是完整的表情（如 [微笑]）时整个删除 */
    private void deleteExpression() {
        // Only the selection start is used, so an active selection is not deleted as a whole.
        int end = mEditTextContent.getSelectionStart();
        if (end <= 0) {
            return;
        }
        Editable text = mEditTextContent.getText();
        int start = end - 1;
        if (']' == text.charAt(start)) {
            // Example: in "a[微笑]" with the cursor at 5, start is 4 and open is 1, and "[微笑]" (1 to
            // 5) is looked up. If Expression knows it (not -1), the whole token is removed;
            // otherwise only the ']' is removed.
            int open = text.toString().lastIndexOf('[', start);
            if (open >= 0 && -1 != Expression.getInstance().getDrawableRes(text.subSequence(open, end).toString())) {
                start = open;
            }
        }
        text.delete(start, end);
    }
}
