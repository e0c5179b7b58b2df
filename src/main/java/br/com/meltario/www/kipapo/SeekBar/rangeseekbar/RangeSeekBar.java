package br.com.meltario.www.kipapo.SeekBar.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range of whole values, e.g. ages 18 to 80. With minFixo the
 * minimum stays where it was set and only the maximum's thumb is shown and dragged.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * When set, the minimum thumb is neither drawn nor picked on touch.
     */
    private final boolean minFixo;
    private final float raio;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double min, max, selMin, selMax;
    private boolean arrastandoMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, boolean minFixo) {
        super(context);
        this.minFixo = minFixo;
        // Ten density-independent pixels, e.g. 20 px at density 2; tests that drag the bar compute
        // the same value.
        raio = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(raio / 3);
    }

    /**
     * Sets the bounds and selects the whole range.
     */
    public void setRangeValues(T min, T max) {
        // Resets both selections, so call the selected-value setters after this one.
        this.min = selMin = min.doubleValue();
        this.max = selMax = max.doubleValue();
        invalidate();
    }

    /**
     * Kept between the minimum and the selected maximum.
     */
    public void setSelectedMinValue(T valor) {
        selMin = Math.max(min, Math.min(valor.doubleValue(), selMax));
        invalidate();
    }

    /**
     * Kept between the selected minimum and the maximum.
     */
    public void setSelectedMaxValue(T valor) {
        selMax = Math.min(max, Math.max(valor.doubleValue(), selMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four radii high, e.g. 80 px for a radius of 20, so a thumb fits with room around it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.round(4 * raio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        // The track is inset by one radius at each end, so a thumb at either bound is drawn in
        // full.
        canvas.drawLine(raio, y, getWidth() - raio, y, paint);
        paint.setColor(Color.parseColor("#ffff674f"));
        canvas.drawLine(posicao(selMin), y, posicao(selMax), y, paint);
        if (!minFixo) {
            canvas.drawCircle(posicao(selMin), y, raio, paint);
        }
        canvas.drawCircle(posicao(selMax), y, raio, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps x to a whole value, e.g. width 640, radius 20, range 18..80, x 320: 18 + 300/600 *
        // 62 = 49.
        double valor = Math.round(min + (event.getX() - raio) / (getWidth() - 2 * raio) * (max - min));
        // Touches beyond the track ends would map outside the bounds.
        valor = Math.max(min, Math.min(valor, max));
        int acao = event.getActionMasked();
        if (acao == MotionEvent.ACTION_DOWN) {
            // The nearest thumb is taken; on a tie the one on the touch's side.
            arrastandoMin = !minFixo && (valor < selMin || (valor < selMax && valor - selMin < selMax - valor));
            // Keeps a scrolling parent from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (acao == MotionEvent.ACTION_DOWN || acao == MotionEvent.ACTION_MOVE) {
            // Thumbs on the same value: the drag's direction says which one moves.
            if (!minFixo && selMin == selMax && valor != selMin) arrastandoMin = valor < selMin;
            if (arrastandoMin) {
                // The thumbs may meet but never cross.
                selMin = Math.min(valor, selMax);
            } else {
                selMax = Math.max(valor, selMin);
            }
            invalidate();
            if (listener != null) {
                // Fires on every DOWN and MOVE, even when nothing changed; UP does not fire it.
                listener.onRangeSeekBarValuesChanged(this, valorT(selMin), valorT(selMax));
            }
        }
        // Claiming the gesture is what makes the MOVE events arrive.
        return true;
    }

    private float posicao(double valor) {
        // The inverse of the touch mapping; bounds with max equal to min make this NaN.
        return (float) (raio + (valor - min) / (max - min) * (getWidth() - 2 * raio));
    }

    /**
     * The whole value as an Integer, the class of the app's ranges.
     */
    @SuppressWarnings("unchecked")
    private T valorT(double valor) {
        // Math.round takes 24.5 to 25.
        return (T) Integer.valueOf((int) Math.round(valor));
    }
}
