/*
 * Shows a row of equal square image cells with a small extra strip below, and keeps one cell
 * selected. setAdapter inflates one cell per adapter item, lets the adapter fill its ImageView and
 * selects the first cell. onMeasure then sizes every cell from the available width, and onLayout
 * places them left to right. onClick moves the selection and reports the new index back through
 * the adapter. The selected cell is marked by its selected state and by shrinking its padding from
 * 6 to 1 pixel.
 */
package com.calvera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvera.R;

/**
 * The notes need setPadding()
 * one of the images be selected
 *
 */
@SuppressLint("DrawAllocation") public class GoodsImageGroup extends ViewGroup implements View.OnClickListener{

    private int width;
    private int height;
    /**
     * Side of each square cell in pixels, computed in onMeasure and reused by onLayout.
     */
    private int childWidth;
    private int indicateHeight = 12; //the height of projecting

    private Adapter adapter;
    /**
     * Id of the selected cell; the ids are each child's hashCode, set in setAdapter.
     */
    private int selectedId;
    
    /**
     * Cells per row, used to divide the width; onLayout places every child in this single row.
     */
    private int column = 5;
    private int horizontalSpace = 12; //手动设置

    public GoodsImageGroup(Context context) {
        super(context);
    }

    public GoodsImageGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children the view takes no space at all.
        if(getChildCount()<=0){
            setMeasuredDimension(0, 0);
            return;
        }
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Width left for cells after padding and the gaps between columns; e.g. width 500 with no
        // padding gives 500 - 4*12 = 452, so each cell is 452/5 = 90 px and the remainder is
        // dropped.
        int allchildWidth = width - getPaddingLeft() - getPaddingRight()-(column-1)*horizontalSpace;
        childWidth = allchildWidth/column; 
        // One LayoutParams instance is shared by every child.
        LayoutParams params = new LayoutParams(childWidth, childWidth);
        
        for(int i=0;i<getChildCount();i++){
            View child = getChildAt(i);
            child.setLayoutParams(params);
            measureChild(child, widthMeasureSpec, widthMeasureSpec);
        }
        // Height is one cell plus the indicator strip plus vertical padding.
        height = getPaddingBottom() + getPaddingTop()+childWidth+indicateHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for(int i=0;i<getChildCount();i++){
            View child = getChildAt(i);
            child.layout(left, top, left+childWidth, top+childWidth);
            left = left+childWidth+horizontalSpace;
        }
        
    }
    
    public void setAdapter(Adapter adapter){
        this.adapter = adapter;
        for(int i=0;i< adapter.getCount();i++){
            View child = View.inflate(getContext(), R.layout.goods_image_item, null);
            ImageView iv = (ImageView) child.findViewById(R.id.iv_goods_item);
            child.setPadding(6, 6, 6, 6);
            adapter.setImageView(iv ,i);
            iv.setBackgroundResource(R.drawable.goods_format);
            // The hash code serves as the id that onClick compares to find the old and new
            // selection.
            child.setId(child.hashCode());
            child.setOnClickListener(this);
            // The first item starts selected and the adapter is told at once, before the cell is
            // even added.
            if(i==0){
                selectedId = child.getId();
                child.setSelected(true);
                child.setPadding(1, 1, 1, 1);
                //notify the initial selection
                adapter.onCheckedChanged(0);
            }
            addView(child);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the cell that is already selected does nothing and fires no callback.
        if(v.getId() == selectedId){
            return;
        }else{
            for(int i=0;i<getChildCount();i++){
                View child = getChildAt(i);
                if(child.getId() == selectedId){
                    child.setPadding(6, 6, 6, 6);
                    child.setSelected(false);
                }
                if(child.getId() == v.getId()){
                    child.setSelected(true);
                    child.setPadding(1, 1, 1, 1);
                    // The callback gets the child index, which matches the adapter position
                    // because children are added in adapter order.
                    adapter.onCheckedChanged(i);
                }
            }
            selectedId = v.getId();
        }
    }
    
    
    /**
     * Supplies the cell count and images, and receives selection changes by position.
     */
    public interface Adapter{
        public void setImageView(ImageView iv ,int position);
        public int getCount();
        public void onCheckedChanged(int position); //这里进项选中监听
    }

}
