/*
 * Draws five faces in equal cells side by side and turns a lifted finger into a face number from 1
 * to 5. selectedSmile is the only state: setSelectedSmile changes it quietly, while a tap changes
 * it and calls both listeners with the same number and whether it was already chosen. Drawing
 * reads it to fill the chosen face.
 */
package movie.videoter.video.effects.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five faces, from sad (1) to happy (5). Tapping a face selects it and reports it both as
 * smiley and as rating level, which are the same number.
 */
public class SmileRating extends View {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private static final int FACES = 5;
    /**
     * 0 means no face is chosen, so every face draws unfilled.
     */
    private int selectedSmile = 0;
    private OnSmileySelectionListener smileySelectionListener;
    private OnRatingSelectedListener ratingSelectedListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mouth = new Path();

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the face as selected without reporting it.
     */
    public void setSelectedSmile(int smile) {
        selectedSmile = smile;
        invalidate();
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        smileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        ratingSelectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One square cell per face.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Example: an exact width of 500 asks for a height of 100, which the height spec may still
        // clamp.
        setMeasuredDimension(width, resolveSize(width / FACES, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) FACES;
        // Example: 500 by 100 gives cells of 100, a radius of 40 and face 3 centred at x 250;
        // taking the smaller of cell and height keeps each face inside its cell when the view is
        // taller or wider than planned.
        float radius = Math.min(cell, getHeight()) * 0.4f;
        float cy = getHeight() / 2f;
        for (int face = 1; face <= FACES; face++) {
            float cx = cell * (face - 0.5f);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(face == selectedSmile ? Color.parseColor("#FFC107") : Color.parseColor("#BDBDBD"));
            canvas.drawCircle(cx, cy, radius, paint);

            paint.setColor(Color.parseColor("#424242"));
            canvas.drawCircle(cx - radius / 3, cy - radius / 4, radius / 10, paint);
            canvas.drawCircle(cx + radius / 3, cy - radius / 4, radius / 10, paint);

            // The mouth bends down for face 1 and 2, is straight for 3 and bends up for 4 and 5.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 10);
            mouth.reset();
            mouth.moveTo(cx - radius / 2, cy + radius / 3);
            // The control point sits (face - 3) * radius / 4 below the mouth ends: with radius 40,
            // face 1 puts it 20 above them and face 5 puts it 20 below.
            mouth.quadTo(cx, cy + radius / 3 + (face - 3) * radius / 4, cx + radius / 2, cy + radius / 3);
            canvas.drawPath(mouth, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: x 230 on a 500-wide view lands in 0-based cell 2 and gives face 3; the
            // clamp catches x at or past the right edge, which would give 6.
            int face = (int) (event.getX() / (getWidth() / (float) FACES)) + 1;
            face = Math.max(1, Math.min(FACES, face));
            // Any OnClickListener runs before selectedSmile changes.
            performClick();
            boolean reselected = face == selectedSmile;
            selectedSmile = face;
            invalidate();
            if (smileySelectionListener != null) {
                smileySelectionListener.onSmileySelected(face, reselected);
            }
            if (ratingSelectedListener != null) {
                ratingSelectedListener.onRatingSelected(face, reselected);
            }
        }
        // Down and move events are consumed too, so the view keeps getting the gesture until the
        // finger lifts.
        return true;
    }
}
