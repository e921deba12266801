/*
 * Overlays a grid of mRows by mColumns equal cells and takes touch-down events that land in listed
 * cells, passing other touches to default View handling. Cell sizes follow the view size through
 * onSizeChanged and setGrid, and the cell list comes from a comma-separated string of cell
 * indexes. When the grid flag is on, the cells are painted as a checkerboard in two colors.
 */
package mygame.plugin.myads.adsmob;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GridCustomView extends View {

    /**
     * Row-major indexes of the cells whose touches are taken.
     */
    List<Integer> listExcluse =new ArrayList<Integer>() ;
    private boolean mIsShowGrid =false;

    /**
     * Placeholders until onSizeChanged gives the real size; before that, 4 columns give 25 px
     * cells.
     */
    private int mViewWidth = 100; //theo thuc te
    private int mViewHeight = 100;
    private int cellWidth = 1;
    private int cellHeight = 1;

    private int mRows = 4;
    private int mColumns = 4;

    public GridCustomView(Context context) {
        super(context);
    }

    public GridCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setExcluseClick(List<Integer> exclude,boolean isShowGrid){
        this.mIsShowGrid =isShowGrid;
        listExcluse.clear();
        if (exclude!=null) listExcluse.addAll(exclude);

        invalidate();
    }
    /**
     * Index nt is row-major: with 4 columns, nt 5 is column 1, row 1, so with 100 px cells it
     * covers x and y from 100 to 200. Edges are inclusive, so a point on a shared border matches
     * both cells.
     */
    boolean isTouchExcluse(float tx, float ty, int nt){ // x,y thuc te tren screen; nt: la chi dem thu tu nut die

        int col=nt%mColumns;
        int row=nt/mColumns;

        int xst=cellWidth*col;
        int yst=cellHeight*row;

        if (tx>=xst&&tx<=xst+cellWidth&&
                ty>=yst&&ty<=yst+cellHeight) {
            AdsAdmobMy.log("touch inside "+nt+" x="+tx+", y="+ty);
            return true;
        }
        return false;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mIsShowGrid ==false) return;

        //draw grid
        Paint paint = null;
        int left, top, right, bottom;
        for (int i=0; i<mRows; i++) {
            // k starts from the row's parity and flips at each cell, so neighbouring rows start on
            // opposite colors.
            int k = i%2;
            for (int j=0; j<mColumns; j++) {
                 left = j * cellWidth;
                 top = i * cellHeight;
                 right = left + cellWidth;
                 bottom = top + cellHeight;
                 paint = new Paint();
                paint.setStyle(Paint.Style.FILL);

                if (k==0) { //mot hang
                    paint.setColor(Color.parseColor("#77223344"));
                    k = 1;
                }
                else{ //h sau
                    paint.setColor(Color.parseColor("#99888888"));
                    k = 0;
                }
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mViewWidth = w;
        this.mViewHeight = h;
        // Integer division leaves leftover pixels at the right and bottom outside every cell: 1001
        // px over 4 columns gives 250 px cells and one uncovered pixel.
        setGrid(mRows,mColumns);
    }


    @Override
    public boolean performClick() {
        // Calls the super implementation, which generates an AccessibilityEvent
        // and calls the onClick() listener on the view, if any
        super.performClick();

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event is checked; returning true for it claims the rest of that gesture
        // for this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            for  (int i=0; i< listExcluse.size(); i++) {
                if (isTouchExcluse(event.getX(), event.getY(), listExcluse.get(i))) { //touch inside
                    performClick();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setExcluseClick(String exclude,boolean isShowGrid){
        List<Integer> list=new ArrayList<Integer>();
        if (exclude!=null&&exclude.length()>0) {
            // Integer.parseInt throws on any entry that is not a plain integer, including one with
            // spaces; null or empty input clears the list.
            String[] s = exclude.split(",");
            for (int i = 0; i < s.length; ++i) {
                list.add(Integer.parseInt(s[i]));
            }
        }
        setExcluseClick(list,isShowGrid);
    }
    public void setGrid(int row,int col){
        // A count of zero or less leaves that dimension unchanged.
        if (col>0) {
            this.mColumns = col;
            this.cellWidth = mViewWidth / col;
        }
        if(row>0) {
            this.mRows = row;
            this.cellHeight = mViewHeight / row;
        }
    }


}
