/*
 * Lays out GridCustomView at 400 by 400 px and checks which touch downs it takes and what it
 * paints. setExcluseClick gives a comma list of cells that take a touch down and whether the grid
 * is drawn, and setGrid changes the grid between taps. A null list leaves no cell taking touches.
 * Nothing is painted until the second argument of setExcluseClick is true.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridCustomViewTest {
    private final GridCustomView view = new GridCustomView(RuntimeEnvironment.getApplication());

    private boolean touchDown(float x, float y) {
        return view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void takesTouchDownsInListedCellsOfTheGridThatFollowsTheSize() {
        view.layout(0, 0, 400, 400);
        // Which cell a point falls in depends on how the laid-out size is split, so layout comes
        // first.
        view.setExcluseClick("1,5", false);
        assertTrue(touchDown(150, 150));
        assertFalse(touchDown(350, 350));

        view.setGrid(2, 0);
        assertTrue(touchDown(150, 250));
        view.setGrid(0, -1);
        assertTrue(touchDown(150, 250));

        // With a null list, the same point that was taken before is refused.
        view.setExcluseClick(null, false);
        assertFalse(touchDown(150, 250));
    }

    @Test
    public void paintsACheckerboardOnlyWithTheGridShown() {
        List<Integer> colors = new ArrayList<>();
        // Records only the color of each drawRect, so the test sees the cell colors in drawing
        // order.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                colors.add(paint.getColor());
            }
        };
        view.layout(0, 0, 400, 400);
        view.setGrid(2, 2);
        view.onDraw(canvas);
        assertEquals(0, colors.size());

        view.setExcluseClick("", true);
        view.onDraw(canvas);
        int dark = 0x77223344, light = 0x99888888;
        // A cell is dark where row plus column is even. On a 2 by 2 grid, row order and column
        // order both give dark, light, light, dark.
        assertEquals(List.of(dark, light, light, dark), colors);
    }
}
