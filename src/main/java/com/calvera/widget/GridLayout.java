/*
 * Lays out adapter-supplied views in a grid with a fixed column count, equal column widths and
 * per-row heights. setAdapter adds one child per adapter item, giving each a hash-code id and this
 * layout as click listener. onMeasure fixes every child's width to the column width, measures it,
 * and records the tallest child of each row in childHeights. onLayout then walks rows and columns
 * in order using those heights. A click is mapped back to the child's index and passed to the
 * adapter.
 */
package com.calvera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calvera.R;

/**
 * 用来实现表格类型的布局，例如表格控件
 *
 */
public class GridLayout extends ViewGroup implements View.OnClickListener{
    
    /**
     * Shared by all children added through setAdapter; its width is overwritten with the column
     * width on each measure.
     */
    private LayoutParams childParams ;
    
    private int verticalSpace = 0;          // 视图上下间距
    private int horizontalSpace = 0;      // 视图左右间距
    private int numColumns = 1;              //分多少列

    private int width, height, childWidth;
    protected Adapter adapter;
    /**
     * Tallest measured child per row, filled in onMeasure and read by computeHeight and onLayout.
     */
    private int[] childHeights;

    private int lines;
    
    public GridLayout(Context context) {
        super(context);
        init(context, null);
    }
    
    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    
    private void init(Context context, AttributeSet attrs){
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridGroup);
            // 属性下标：0 水平间距，1 垂直间距，2 列数
            numColumns = a.getInt(2, numColumns);
            horizontalSpace = a.getDimensionPixelOffset(0, horizontalSpace);
            verticalSpace = a.getDimensionPixelOffset(1, verticalSpace);
            a.recycle();
        }
        childParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getChildCount() > 0){
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Column width is what remains after padding and gaps, split evenly; e.g. width 320,
            // padding 10 on each side, 3 columns and spacing 5 give (320 - 20 - 10) / 3 = 96, with
            // the 2 leftover pixels unused.
            int childMeasureWidths = width - getPaddingLeft() - getPaddingRight()-(numColumns-1)*horizontalSpace;
            childWidth = childMeasureWidths/numColumns;
            childParams.width = childWidth;
            lines = computeLines(getChildCount());
            childHeights = new int[lines];
            for(int i=0;i<getChildCount();i++){
                View child = getChildAt(i);
                // Set before measuring so the child measures against the column width.
                child.getLayoutParams().width = childWidth;
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int currentLine = getLine(i);
                int currentHeight = child.getMeasuredHeight();
                if(currentHeight >childHeights[currentLine]){
                    childHeights[currentLine] = currentHeight;
                }
            } 
            height = computeHeight();
            setMeasuredDimension(width, height);
        }else{
            // Without children only the padding is measured.
            setMeasuredDimension(getPaddingLeft()+getPaddingRight(), getPaddingTop()+getPaddingBottom());
        }
    }
    
    /**
     * 计算一共有多少行
     * 
     * @param childCount
     * @return
     */
    private int computeLines(int childCount){
        // Rounds up: 7 children in 3 columns gives 2 full rows plus a partial one, so 3 rows.
        int line = childCount/numColumns;
        int last = childCount % numColumns;
        if(last >0){
            line++;
        }
        return line;
    }
    
    
    private int getLine(int position){
        return position/numColumns;
    }
    
    
    /**
     * Adds a gap after every row, then removes the last one, so n rows get n-1 gaps; e.g. rows of
     * 40, 50 and 30 with gap 8 and no padding give 120 + 16 = 136.
     */
    private int computeHeight(){
        int height = getPaddingTop() + getPaddingBottom();
        for(int i=0;i<childHeights.length;i++){
            height += childHeights[i] +verticalSpace;
        }
        return height - verticalSpace;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for(int i=0;i < lines;i++){
            int currentLineHeight = childHeights[i];
            for(int j =0;j < numColumns;j++){
                int position = numColumns*i+j;
                // The last row can be partial, so layout ends at the first position past the final
                // child.
                if(position >= getChildCount()){
                    return ;
                }
                View child = getChildAt(position);
                // Each child is stretched to its row's height, not just its own measured height.
                child.layout(left, top, left+childWidth, top+currentLineHeight);
                left = left + childWidth + horizontalSpace;
            }
            // The next row starts below this row's tallest child plus the vertical gap, back at
            // the left padding.
            top = top + currentLineHeight + verticalSpace;
            left = getPaddingLeft();
        }
        
    }
    
    @Override  
    public void onClick(View view) {  
        if(adapter != null){
            for(int i=0;i<getChildCount();i++){
                View child = getChildAt(i);
                // Children are matched by the hash-code id given in setAdapter.
                if(child.getId() == view.getId()){//点击到按钮
                    adapter.onItemClick(i);
                }
            }
        }
    }
    
    
    public void setAdapter(Adapter adapter){
        // A null adapter is ignored, leaving the current adapter and children in place.
        if(adapter != null){
            this.adapter = adapter;
            for(int i=0;i<adapter.getCount();i++){
                View v = adapter.getView(i);
                v.setId(v.hashCode());
                v.setOnClickListener(null);
                v.setOnClickListener(this);
                // Hook for subclasses, called before the view is added; it does nothing here.
                handleAddView(v,i);
                addView(v, childParams);
            }
        }
    }
    
    protected void handleAddView(View v,int position){
        
    }
    
    /**
     * Subclasses supply the item count and views; onItemClick is optional and does nothing by
     * default.
     */
    public abstract static class Adapter{
        public abstract int getCount();
        public abstract View getView(int position);
        public void onItemClick(int position){}
    }

    
    public int getVerticalSpace(){
        return this.verticalSpace;
    }
    
    public int getHorizontalSpace(){
        return this.horizontalSpace;
    }

    public int getNumColumns(){
        return this.numColumns;
    }
    
    public int getLines(){
        return lines;
    }

    public Adapter getAdapter() {
        return adapter;
    }
    
    /**
     * After clear, clicks no longer reach any adapter because onClick checks for null.
     */
    public void clear(){
        removeAllViews();
        this.adapter = null;
    }
    
  

}
