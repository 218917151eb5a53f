package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.R;

/**
 * Layout which display childs as a grid.
 * It get form, how many columns or rows it show, and then create calculated size cell for each view.<br/>
 * Also, possible to set number of columns or rows<br/>
 * It will set cell size to "fit_parent" without margins.<br/>
 * If you want some space between items, add child with layout_margin<br/>
 */
public class SimpleGridLayout extends ViewGroup
{
    /** cell size width */
    private int cellSize;
    /** calculated row count */
    private int rowCount;
    /** calculated column count */
    private int columnCount;
    
    /** true - if cell size was set by constructor, false -  - if rowCount/columnCount were set  
     * <br/>
     * if true - we'll calculate rows and columns form rows/columns */
    private boolean fixedCellSize;
    
    /** orientation, 0 - horizontal (rows) , 1 - (columns)*/
    private int orientation; 
    
    public SimpleGridLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * default constructor
     */
    public SimpleGridLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleGridLayout, defStyle, 0);
        orientation = a.getInt(R.styleable.SimpleGridLayout_orientation, 0);
        if(a.hasValue(R.styleable.SimpleGridLayout_columnSize))
        {
            // A fixed cell size wins; when both attributes are set, the count is ignored.
            cellSize = a.getDimensionPixelOffset(R.styleable.SimpleGridLayout_columnSize, 0);
            fixedCellSize = true;
        }
        else if(a.hasValue(R.styleable.SimpleGridLayout_columnCount))
        {
            if(orientation == 1)
            {
                // In column orientation, the columnCount attribute is taken as the row count.
                rowCount = a.getInt(R.styleable.SimpleGridLayout_columnCount, 1);
            }
            else
            {
                columnCount = a.getInt(R.styleable.SimpleGridLayout_columnCount, 1);
            }
            fixedCellSize = false;
        }
        a.recycle();
    }

    /**
     * Default constructor
     */
    public SimpleGridLayout(Context context)
    {
        super(context);
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        if(fixedCellSize)
        {
            if(orientation == 1)
            {
                // Cell count follows from the measured size, with at least one row or column; 7
                // children in 3 rows give 3 columns.
                rowCount = getMeasuredHeight() / cellSize;
                rowCount = Math.max(1, rowCount); // should be at least in one row
                columnCount = (int) Math.ceil((float) childCount / (float) rowCount);
            }
            else
            {
                columnCount = getMeasuredWidth() / cellSize;
                columnCount = Math.max(1, columnCount); // should be at least in one column
                rowCount = (int) Math.ceil((float) childCount / (float) columnCount);
            }
        }
        else
        {
            //we'll calculate row height from columnCount
            if(orientation == 1)
            {
                // With no attribute at all, rowCount or columnCount stays 0 and this division
                // throws.
                cellSize = getMeasuredHeight() / rowCount;
                columnCount = (int) Math.ceil((float) childCount / (float) rowCount);
            }
            else
            {
                cellSize = getMeasuredWidth() / columnCount;
                rowCount = (int) Math.ceil((float) childCount / (float) columnCount);
            }
        }
        
        // The measured size is a whole number of cells, ignoring any remainder from the parent's
        // size.
        setMeasuredDimension(cellSize * columnCount,cellSize * rowCount);
        
        int childWSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        int childHSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            child.measure(childWSpec, childHSpec);
        }
    }
    
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        final int count = getChildCount();
        for (int i = 0 ; i < count; i++)
        {
            View child = this.getChildAt(i);
            if(orientation == 1)
            {
                // Orientation 1 fills down each column first; orientation 0 fills across each row.
                int columnNo = i / rowCount;
                int rowNo = i % rowCount;
                int left2 = columnNo * cellSize;
                int top2 = rowNo * cellSize;
                child.layout(left2, top2, left2 + cellSize, top2 + cellSize);
            }
            else
            {
                int columnNo = i % columnCount;
                int rowNo = i / columnCount;
                int left2 = columnNo * cellSize;
                int top2 = rowNo * cellSize;
                child.layout(left2, top2, left2 + cellSize, top2 + cellSize);
            }
          }
    }
    
    public int getColumnCount()
    {
        return columnCount;
    }
    
    public void setColumnCount(int cc)
    {
        // The new count is used only when no fixed cell size is set, and only from the next
        // measure onward.
        if(orientation == 1)
        {
            // In column orientation, the count is taken as the row count, as with the attribute.
            rowCount = cc;
        }
        columnCount = cc;
    }
    
    public int getRowCount()
    {
        return rowCount;
    }
    
    public int getCellSize()
    {
        return cellSize;
    }
    
    public int getOrientation()
    {
        return orientation;
    }
}
