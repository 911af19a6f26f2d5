/*
 * Draws the "slide to unlock" hint with a grey-to-white gradient shader that shifts sideways on
 * every frame, giving a moving shine. setStart switches the movement on, and onDraw then keeps
 * invalidating itself. Text size and position depend on the static screen height of the lock
 * screen activity.
 */
package com.renbevio.renbevio04_original;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class MaskedTextView extends View {
    private Paint txtPaint;
    private static final int MOVE_SPEED = 5;
    private float moveX = 0f;
    private boolean start = false;
    private Iphonelockeroriginal obj;
    private int wwidth;
    
    public MaskedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    private void init() {
        txtPaint = new Paint();
        txtPaint.setColor(Color.GRAY);
        txtPaint.setFakeBoldText(true);
        txtPaint.setAntiAlias(true);
        
        // The gradient spans 200 px, grey for its first 60% and then fading to white; MIRROR
        // tiling repeats it back and forth across the text.
        Shader shader = new LinearGradient(
                0, 0, 200, 0,
                new int[]{Color.argb(0xff, 120, 120, 120), Color.argb(0xff, 120, 120, 120), Color.argb(0xff, 120, 120, 120), Color.argb(0xff, 255, 255, 255)},
                new float[]{0, .3f, .6f, 1},
                Shader.TileMode.MIRROR);
        txtPaint.setShader(shader);
        
        
        // obj is used only to reach the static size fields; wwidth is read here, during layout
        // inflation.
        obj = new Iphonelockeroriginal();
        
        wwidth = obj.getwidth();
        
    }
    
    public void setStart(boolean start) {
        this.start = start;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // moveX grows by 5 px on every draw, whether or not the movement is on.
        moveX += MOVE_SPEED;
        Matrix matrix = new Matrix();
        // While started, invalidate schedules the next frame, so the shine keeps moving.
        if (start) {
            matrix.setTranslate(moveX, 0);
            invalidate();
        } else {
            matrix.setTranslate(0, 0);
        }
        txtPaint.getShader().setLocalMatrix(matrix);
        
        // font size and position depend on the device height
            if (obj.winHeight > 500) {
            txtPaint.setTextSize(44);
            canvas.drawText("slide to unlock", 120, 50, txtPaint);
            }
            else if (obj.winHeight > 320 && obj.winHeight<=500 ) {
            txtPaint.setTextSize(28);
            canvas.drawText("slide to unlock", 80, 40, txtPaint);
            }
            else if (obj.winHeight<400) {
            txtPaint.setTextSize(22);
            canvas.drawText("slide to unlock", 60, 30, txtPaint);
            }
    }
}
