/*
 * Shows a bitmap fitted into the view with a chain of nested windows over it, either four-corner
 * quads (setBitmap) or shape outlines (setShape), which the user drags, reshapes or resizes by
 * touch. It also turns that arrangement into a looping zoom animation that can be saved as a GIF.
 * Whichever of listPath or listCanvas is non-null picks the mode for drawing, touch handling and
 * export; setShape and setBitmap null both lists before building one. Edits to the outermost
 * window are passed on to the inner ones by setWindowViewPoint or setViewArea. The live animation
 * and the GIF export share windowScales: each frame draws the zoomed image, then copies clipped to
 * the window at every scale, and scaleWindowView advances the scales.
 */
package com.solriza.makemeslim.gpuimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solriza.makemeslim.CLUBOC_EditorActivity;
import com.solriza.makemeslim.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CLUBOC_WindowView extends View {
    /**
     * Static, so the flag is shared by every instance of this view; each constructor resets it to
     * false, and onDraw reads it to choose between editing and animation.
     */
    public static boolean animating;
    /**
     * Zoom factors for the nested copies drawn in the animation, largest first. Entries are
     * mutated in place and recycled by scaleWindowView, and setView rebuilds the list.
     */
    private ArrayList<CLUBOC_WindowView.WindowScale> windowScales;
    private Bitmap bitmap;
    /**
     * The first and largest entry of listCanvas. Only this shape is moved or resized by touch; the
     * others follow it.
     */
    private CLUBOC_CanvasShape outerShape;
    /**
     * The first and largest entry of listPath. Its corners are the ones dragged by touch, and the
     * inner quads are re-nested after each change.
     */
    private CLUBOC_CanvasPath outerQuad;
    float lastTouchX;
    float lastTouchY;
    private float zoomFactor;
    private float baseScale;
    private boolean useDither;
    /**
     * Index 0 is the outermost window and each later entry lies inside the one before it. A
     * non-null listCanvas takes precedence over listPath in onTouchEvent and onDraw.
     */
    private List<CLUBOC_CanvasShape> listCanvas ;
    private List<CLUBOC_CanvasPath> listPath ;
    PointF touchedCorner;
    /**
     * The rect the whole bitmap is drawn into, in view coordinates. Every move and resize is
     * undone if it would leave the window outside this rect.
     */
    private RectF rectf;
    /**
     * point1 strokes the quad outline and point2 fills the handle circles; both are rebuilt by
     * setShape and setBitmap.
     */
    private Paint point1,point2;
    private Context context;
    /**
     * A mutable holder, so scaleWindowView can grow each scale in place while iterating the list.
     */
    private class WindowScale{
        public float scale;
    }


    /**
     * Every constructor sets the static animating flag back to false, which also stops the
     * animation of any other instance.
     */
    public CLUBOC_WindowView(Context context)
    {
        super(context);

        this.useDither = true;

        this.zoomFactor = 0f;
        animating = false;
        this.context=context;
    }

    public CLUBOC_WindowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.useDither = true;

        this.zoomFactor = 0f;
        animating = false;
        this.context=context;
    }

    public CLUBOC_WindowView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.useDither = true;

        this.zoomFactor = 0f;
        animating = false;
        this.context=context;
    }

    @SuppressLint({"NewApi"})
    public CLUBOC_WindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr,defStyleRes);
        this.useDither = true;
        this.zoomFactor = 0f;
        animating = false;

        this.context=context;
    }
    /**
     * Set on ACTION_DOWN from where the finger lands and read on ACTION_MOVE; isResizing is only
     * used by moveShape.
     */
    private boolean isDragging=false,isResizing;


    /**
     * Scales rf about its own centre, then shifts it by fractions of the original width and
     * height. With offsets 0 and scale 0.5, a 400×300 rect becomes 200×150 around the same centre.
     */
    private RectF scaleRect(RectF rf, float offsetx, float offsety, float scale) {
        RectF result = new RectF(rf);
        Matrix matx = new Matrix();
        matx.postScale(scale, scale,rf.centerX(),rf.centerY());
        matx.mapRect(result);
        result.offset(offsetx * rf.width(), offsety * rf.height());
        return result;
    }
    /**
     * Fits the bitmap's aspect ratio inside rf and centres it. The width is tried first; if the
     * height then overflows, the height is fitted instead. Example: a 1000×2000 bitmap in
     * 1080×1500 gives h=2160, too tall, so 750×1500 placed at left 165, top 0.
     */
    private RectF fitBitmapInRect(RectF rf, Bitmap bitmap) {
        float ratio = bitmap.getHeight() / (float) bitmap.getWidth();
        float w = rf.width();
        float h = ratio * w;
        if (h > rf.height()) {
            h = rf.height();
            w = h / ratio;
        }
        RectF result = new RectF(0, 0, w, h);
        result.offsetTo(rf.centerX() - result.centerX(), rf.centerY() - result.centerY());
        return result;
    }
    /**
     * Announces the saved GIF with two new-picture broadcasts and a media-scanner request, each
     * granting read access to the URI.
     */
    private void broadCastGif(Context context, File dest) {
        Uri uri = Uri.fromFile(dest);
        // Above API 23 a content URI from the app's FileProvider authority (package name +
        // ".fileprovider") replaces the plain file URI.
        if (Build.VERSION.SDK_INT >23) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", dest);
        }
        if (Build.VERSION.SDK_INT >= 14) {
            Intent intent = new Intent("android.hardware.action.NEW_PICTURE", uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.sendBroadcast(intent);

        }
        context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        Intent cameraIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.setData(uri);
        context.sendBroadcast(cameraIntent);
    }
    int counter=0;
    private List<Float> listFloat=new ArrayList<Float>();

    /**
     * Draws one frame of the shape animation, then schedules the next one 90 ms later. Because
     * onDraw calls this again on each redraw, the loop runs for as long as animating stays true.
     */
    private void drawShapeAnimation(Canvas canvas)
    {

            RectF rect=outerShape.rect();


                // screenF zooms outerShape's rect to the canvas width, and lastF/lastF1 move its
                // centre to the canvas centre. For example, a 270 px wide rect on a 1080 px canvas
                // gives screenF 4.
                float screenF=canvas.getWidth()/rect.width();
                float lastF=canvas.getWidth()/2-rect.centerX();
                float lastF1=canvas.getHeight()/2-rect.centerY();
                int centerX= (int) listCanvas.get(listCanvas.size()-1).rect().centerX();
                int centerY= (int) listCanvas.get(listCanvas.size()-1).rect().centerY();
                Log.e("center", centerX+" "+centerY);

                Path path=outerShape.path();
                float  scale1=0.0f;

            Log.e("screenF",""+screenF);
                        canvas.save();
                        canvas.translate(lastF,lastF1);
                canvas.scale(screenF,screenF,rect.centerX(),rect.centerY());
                        canvas.clipRect(rect);
                        canvas.drawBitmap(bitmap,null,rectf,null);

                        // Each copy of the image is squeezed into the outer rect, then scaled
                        // about the innermost shape's centre and clipped to the outer path. Later,
                        // smaller scales are drawn over the larger ones.
                        for( int i=0;i<windowScales.size();i++){
                WindowScale w= windowScales.get(i);

                scale1=w.scale;
                        canvas.save();
                        canvas.scale(scale1,scale1,centerX,centerY);
                        canvas.clipPath(path);
                        canvas.drawBitmap(bitmap,null,rect,null);
                        canvas.restore();
            }
            canvas.restore();
            // Advances every scale one step before the next frame; the return value is ignored
            // here because the live animation runs until stopped.
            scaleWindowView();
            postInvalidateDelayed(90);
              }

                   /**
                    * Handles touch in quad mode. Moving a corner takes precedence over dragging
                    * the whole quad, and both are rolled back when they would leave rectf.
                    */
                   private void moveQuad(MotionEvent event)
    {

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchedCorner=null;
                // The offset below is applied to the PointF returned here, followed by
                // outerQuad.resetPath(), so a corner moves only if this is one of outerQuad's own
                // corner objects.
                touchedCorner=outerQuad.pointF(event);
                final float RAD = 0.5f;
                RectF rf = new RectF(outerQuad.rect());
                Matrix matx = new Matrix();
                matx.postScale(RAD, RAD,rf.centerX(),rf.centerY());
                matx.mapRect(rf);
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                // Dragging the whole quad starts only inside the central half of outerQuad's rect.
                // For example, a 400×300 rect gives a 200×150 target around its centre.
                isDragging=rf.contains(lastTouchX,lastTouchY);
                break;
            case MotionEvent.ACTION_UP:
                touchedCorner=null;
                isDragging=false;
                break;
            case MotionEvent.ACTION_MOVE:

                if(touchedCorner!=null)
                {
                    touchedCorner.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    outerQuad.resetPath();

                    // A corner that would leave the image is moved back by the same delta, so the
                    // quad stays where it was.
                    if(rectf.contains(touchedCorner.x,touchedCorner.y)==false)
                    {
                        touchedCorner.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        outerQuad.resetPath();
                    }


                    // After every change the inner paths are re-nested to follow outerQuad.
                    setWindowViewPoint();
                }
                else if(isDragging)
                {
                    outerQuad.bottomLeft.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    outerQuad.bottomRight.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    outerQuad.topRight.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    outerQuad.topLeft.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    outerQuad.resetPath();
                    // All four corners move together, and the whole move is undone if the quad's
                    // bounding rect would no longer fit inside rectf.
                    if(rectf.contains(outerQuad.rect())==false)
                    {
                        outerQuad.bottomLeft.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        outerQuad.bottomRight.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        outerQuad.topRight.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        outerQuad.topLeft.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        outerQuad.resetPath();
                    }
                    setWindowViewPoint();
                }
                // The last touch is updated even when a move was undone, so a finger past the edge
                // does not pile up an offset; the quad resumes from the current finger position.
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                break;
        }

    }
    /**
     * Renders the quad animation off screen into a view-sized buffer, one bitmap per frame, until
     * the scales complete one cycle. The frame transforms are fixed from outerQuad's current
     * position. The getFinal argument is not read.
     */
    private List<Bitmap> getBitmapList(boolean getFinal){
        Bitmap drawingCache = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas= new Canvas(drawingCache);
        List<Bitmap> list=new ArrayList<>();
        RectF rect=outerQuad.rect();
        final float screenF=canvas.getWidth()/rect.width();
        float lastF=canvas.getWidth()/2-rect.centerX();
        float lastF1=canvas.getHeight()/2-rect.centerY();
        int nextF= (int) listPath.get(listPath.size()-1).rect().centerX();
        int nextF1= (int) listPath.get(listPath.size()-1).rect().centerY();

        Path path=outerQuad.getPath();
        float  scale1=0.0f;

        // Restarts windowScales from their initial values so the export always begins at the same
        // frame; this also resets the state the live animation uses.
        setView();
        do{


        // The buffer is reused for every frame, so it is cleared to transparent before each frame
        // is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();
        canvas.translate(lastF,lastF1);
        canvas.scale(screenF,screenF,rect.centerX(),rect.centerY());
        canvas.clipRect(rect);
        canvas.drawBitmap(bitmap,null,rectf,null);

        for( int i=0;i<windowScales.size();i++){
            WindowScale w= windowScales.get(i);

            scale1=w.scale;
            canvas.save();
            canvas.scale(scale1,scale1,nextF,nextF1);
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap,null,rect,null);
            canvas.restore();
            Log.e("ok",""+i);
        }
        canvas.restore();
            // Each frame is cut from the view-sized buffer where the translate and scale above
            // drew outerQuad's rect: the full width, centred, within the buffer, in whole pixels.
            float top=Math.max(0,canvas.getHeight()/2-rect.height()*screenF/2);
            list.add(Bitmap.createBitmap(drawingCache,0,(int)top,canvas.getWidth(),(int)Math.min(canvas.getHeight(),rect.height()*screenF)));

        }while(! scaleWindowView());
        return list;
    }
    /**
     * Builds listCanvas by repeatedly halving the fitted image rect about its centre. Ratios 50,
     * 25 … 1.5625 give six steps; the first shape is half the image's width and height, and each
     * next one is half the previous. Rects under 1 px are skipped but still use up a step. The
     * first shape becomes outerShape only if that field was cleared beforehand.
     */
    private void getShape(int currentShape) {
        listCanvas = new ArrayList<>();
        RectF viewRect = new RectF(0,0, getWidth(), getHeight());
        RectF rf =  fitBitmapInRect(viewRect, bitmap);
        this.rectf=rf;
        float ratio = 50.0f;
        // The hit radius for handles is 10 dp converted to pixels, for example 30 px at density 3.
        int touch = (int) (getResources().getDisplayMetrics().density * 10.0f);
        while (ratio >= 1f) {
            rf = scaleRect(rf, 0f, 0f, 0.5f);
            if (rf.width() < 1f || rf.height() < 1f) {
                ratio /= 2f;
                continue;
            }
            CLUBOC_CanvasShape dl = new CLUBOC_CanvasShape();
            // The halved rect is truncated to integer pixels before DrawShape builds the outline
            // for the chosen shape id.
            dl.setPath(CLUBOC_AnimationRect.DrawShape(currentShape, new Rect((int)rf.left, (int)rf.top, (int)rf.right, (int)rf.bottom)));
            dl.setTouchRadius(touch);
            listCanvas.add(dl);
            if (outerShape == null) {
                outerShape = dl;
            }
            ratio /= 2f;
        }

    }
    /**
     * Same frame drawing as drawShapeAnimation, but for outerQuad and the innermost quad's centre,
     * and with a shorter 40 ms delay between frames.
     */
    private void drawQuadAnimation(Canvas canvas)
    {

        RectF rect=outerQuad.rect();
        final float screenF=canvas.getWidth()/rect.width();
        float lastF=canvas.getWidth()/2-rect.centerX();
        float lastF1=canvas.getHeight()/2-rect.centerY();
        // The innermost quad's centre, truncated to whole pixels, is the fixed point all copies
        // zoom about, so the zoom appears to head into the deepest window.
        int nextF= (int) listPath.get(listPath.size()-1).rect().centerX();
        int nextF1= (int) listPath.get(listPath.size()-1).rect().centerY();

        Path path=outerQuad.getPath();
        float  scale=0.0f;


                        canvas.save();
                        canvas.translate(lastF,lastF1);
                        canvas.scale(screenF,screenF,rect.centerX(),rect.centerY());
                        canvas.clipRect(rect);
                        // The whole bitmap is drawn at its normal place, but the clip and zoom
                        // leave only the part under outerQuad's rect visible.
                        canvas.drawBitmap(bitmap,null,rectf,null);

                        for( int i=0;i<windowScales.size();i++){
                WindowScale w= windowScales.get(i);

                scale=w.scale;
                        canvas.save();
                        // At scale 2.0 the copy of the outer window is twice its size about the
                        // innermost centre; at about 0.001 it has shrunk to a point.
                        canvas.scale(scale,scale,nextF,nextF1);
                        canvas.clipPath(path);
                        canvas.drawBitmap(bitmap,null,rect,null);
                        canvas.restore();

            }
            canvas.restore();
            scaleWindowView();
            postInvalidateDelayed(40);
               }
    /**
     * Handles touch in shape mode. A press near the bottom-right corner resizes the shape, a press
     * in its central half drags it, and dragging wins when both hit.
     */
    private void moveShape(MotionEvent event)
    {

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // The resize target is a square with side touchRadius, centred on the rect's
                // bottom-right corner. With touchRadius 30 it spans 15 px either side of the
                // corner.
                RectF rf1=new RectF(outerShape.rect().right-outerShape.touchRadius/2.0f,outerShape.rect().bottom-outerShape.touchRadius/2.0f,outerShape.rect().right+outerShape.touchRadius/2.0f,outerShape.rect().bottom+outerShape.touchRadius/2.0f);
                isResizing =rf1.contains(event.getX(), event.getY());
                final float RAD = 0.5f;
                RectF rf = new RectF(outerShape.rect());
                Matrix matx = new Matrix();
                matx.postScale(RAD, RAD,rf.centerX(),rf.centerY());
                matx.mapRect(rf);
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                isDragging=rf.contains(lastTouchX,lastTouchY);
                break;
            }
            case MotionEvent.ACTION_UP:
                isDragging=false;
                break;
            case MotionEvent.ACTION_MOVE:

                // Only outerShape's path is moved; resetRect is called afterwards so rect()
                // follows the new path.
                if(isDragging)
                {

                    outerShape.path().offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    outerShape.resetRect();
                    if(rectf.contains(outerShape.rect())==false)
                    {
                        outerShape.path().offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        outerShape.resetRect();
                    }

                    // Only outerShape is resized; setViewArea moves the others but keeps
                    // their sizes.
                    setViewArea();

                }
                else if( isResizing) {
                    Matrix matx = new Matrix();

                    RectF rect2=new RectF(outerShape.rect());
                    PointF center=new PointF(rect2.centerX(),rect2.centerY());
                    // The finger's delta grows the width and height separately, and the larger
                    // ratio is used for both axes to keep the aspect. Example: a 200×100 rect
                    // moved by +20, +5 gives 1.1 and 1.05, so it scales by 1.1.
                    float offX=rect2.width()+(event.getX()-lastTouchX);
                    float offY=rect2.height()+(event.getY()-lastTouchY);
                    float scale=offX/rect2.width();
                    float scaleY=offY/rect2.height();
                    scale=scale>scaleY?scale:scaleY;
                    // The pivot sits in the shape at the same fractions that the shape's centre
                    // has within the image. A centred shape grows about its own centre, while one
                    // a quarter across the image grows about a point a quarter across itself.
                    float centerScaleX=(center.x-rectf.left)/rectf.width();
                    float centerScaleY=(center.y-rectf.top)/rectf.height();

                    matx.postScale(scale, scale,rect2.left+rect2.width()*centerScaleX,rect2.top+rect2.height()*centerScaleY);

                    outerShape.path().transform(matx);
                    outerShape.resetRect();
                    // If the grown shape leaves rectf, the inverse scale about the same pivot
                    // restores it.
                    if(rectf.contains(outerShape.rect())==false)
                    {
                        matx.reset();
                        float rate=1.0f/scale;
                        matx.postScale(rate, rate,rect2.left+rect2.width()*centerScaleX,rect2.top+rect2.height()*centerScaleY);
                        outerShape.path().transform(matx);
                        outerShape.resetRect();
                    }


                    setViewArea();


                }
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                break;
        }
    }
    /**
     * Uses the same six halvings as getShape, but as four-corner paths and without the 1 px check;
     * outerQuad becomes the first, largest quad. rectf is recomputed here from the current view
     * size.
     */
    private void setViewPath()
    {
        outerQuad=null;
        listPath = new ArrayList<>();
        RectF viewRect = new RectF(0,0, getWidth(), getHeight());
        RectF rf =  fitBitmapInRect(viewRect, bitmap);
        Log.e("view w h",getWidth()+" "+getHeight());
        this.rectf=rf;
        float ratio = 50.0f;
        int touch = (int) (getResources().getDisplayMetrics().density * 10.0f);
        for(int i=0;ratio>=1.0f;i++,ratio/=2){
            rf = scaleRect(rf, 0f, 0f, 0.5f);
            CLUBOC_CanvasPath dl = new CLUBOC_CanvasPath();
            // Corners are passed in the order top-left, top-right, bottom-right, bottom-left, the
            // order setWindowViewPoint uses too.
            dl.setPoint(new PointF(rf.left,rf.top),new PointF(rf.right,rf.top),new PointF(rf.right,rf.bottom),new PointF(rf.left,rf.bottom));
            dl.setTouchRadius(touch);
            listPath.add(dl);
            if (outerQuad == null) {
                outerQuad = dl;

            }
        }
    }
    /**
     * Each corner of outerQuad is expressed as a fraction of rectf. Every later path then gets its
     * corners at the same fractions of the rect of the path before it, so each quad sits inside
     * its predecessor the way outerQuad sits inside the image. For example, a top-left corner 25%
     * across the image puts listPath[1]'s top-left 25% across listPath[0]'s rect. The loop starts
     * at 1 because listPath[0] is outerQuad itself.
     */
    private void setWindowViewPoint(){
            CLUBOC_CanvasPath start;
            CLUBOC_CanvasPath stop;

                start = outerQuad;
                float px=(start.topLeft.x-rectf.left)/rectf.width();
                float py=(start.topLeft.y-rectf.top)/rectf.height();
                float px1=(start.topRight.x-rectf.left)/rectf.width();
                float py1=(start.topRight.y-rectf.top)/rectf.height();
                float px2=(start.bottomRight.x-rectf.left)/rectf.width();
                float py2=(start.bottomRight.y-rectf.top)/rectf.height();
                float px3=(start.bottomLeft.x-rectf.left)/rectf.width();
                float py3=(start.bottomLeft.y-rectf.top)/rectf.height();
                Log.e("scale",px+" "+py+" "+px1+" "+py1+" "+px2+" "+py2+" "+px3+" "+py3+" ");
                for(int i=1;i<listPath.size();i++){

                     stop = listPath.get(i);
                     CLUBOC_CanvasPath pe=listPath.get(i-1);
                     PointF topleft= new PointF(pe.rect().left+pe.rect().width()*px,pe.rect().top+pe.rect().height()*py);
                     PointF topRight= new PointF(pe.rect().left+pe.rect().width()*px1,pe.rect().top+pe.rect().height()*py1);
                     PointF BottomRight= new PointF(pe.rect().left+pe.rect().width()*px2,pe.rect().top+pe.rect().height()*py2);
                     PointF BottomLeft= new PointF(pe.rect().left+pe.rect().width()*px3,pe.rect().top+pe.rect().height()*py3);
                     stop.setPoint(topleft,topRight,BottomRight,BottomLeft);
                }
    }

    /**
     * Repositions the inner shapes after outerShape changes. outerShape's top-left is taken as a
     * fraction of rectf, and each later shape is translated so its top-left sits at those
     * fractions of the previous shape's rect. Sizes are left as they are.
     */
    private void setViewArea(){

        CLUBOC_CanvasShape start;
        CLUBOC_CanvasShape stop;

        start = outerShape;
        float px=(start.rect().left-rectf.left)/rectf.width();
        float py=(start.rect().top-rectf.top)/rectf.height();
        float px1=(start.rect().top-rectf.top)/rectf.height();
        float px2=(start.rect().right-rectf.left)/rectf.width();
        float py2=(start.rect().bottom-rectf.top)/rectf.height();
        float px3=(start.rect().left-rectf.left)/rectf.width();
        float py3=(start.rect().bottom-rectf.top)/rectf.height();
        Log.e("scale",px+" "+py+" "+(start.rect().right-rectf.left)/rectf.width()+" "+px1+" "+px2+" "+py2+" "+px3+" "+py3+" ");
        for(int i=1;i<listCanvas.size();i++){

            stop = listCanvas.get(i);
            CLUBOC_CanvasShape pe=listCanvas.get(i-1);

            // The offset is the target position minus the shape's current top-left, so applying it
            // lands the corner exactly on the target. Example: 10% across a 200 px wide rect at
            // left 100 gives x 120.
            stop.path().offset(pe.rect().left+pe.rect().width()*px-stop.rect().left,pe.rect().height()*py+pe.rect().top-stop.rect().top);
            stop.resetRect();
        }
    }

    // Builds the nested window scales: every 14th step of dividing by 1.05, starting at 2.0
    private void setView(){
        // Starts at 2.0 and adds the value after each 14 divisions by 1.05, about a halving each
        // time (1.05^14 ≈ 1.98), while the value stays at or above 0.000976562. That gives 12
        // entries, from 2.0 down to about 0.00109, and baseScale keeps the last one.
        windowScales=new ArrayList<>();
        WindowScale w=new WindowScale();
        w.scale=2.0f;
        baseScale=2.0f;
        windowScales.add(w);
        // The for loop has no update step; it ends when the inner loop lets the value drop below
        // the limit before reaching 14 divisions, which leaves the while without adding an entry.
        for(float scale=2.0f;scale>=0.000976562f;)
        {
            int counter=0;
            while(scale>=0.000976562f) {
                counter ++;
                scale = scale / 1.05f;
                if(counter==14 ) {
                    WindowScale w1 = new WindowScale();
                    w1.scale = scale;
                    windowScales.add(w1);
                    baseScale = scale;
                    break;
                }
            }

        }
        Log.e("size",""+windowScales.size());


    }



    // Grows all scales by one step; returns true once the largest one wrapped around
    private boolean scaleWindowView()
    {
        // Multiplies every scale by 1.05 per frame, so after about 14 frames each has grown by one
        // spacing step and the list looks as it did at the start.
        for (WindowScale s:windowScales) {
            s.scale*=1.05f;
        }
        // 3.9598 is about 2.0 × 1.05^14, the point where the largest copy has doubled from its
        // starting 2.0.
        if(windowScales.get(0).scale>(3.9598f  ))
        {
            Log.e("scale last",""+windowScales.get(0).scale);
            // The oldest, largest entry is dropped and a new smallest one at baseScale is
            // appended. The list keeps its size and roughly halving spacing, so the zoom repeats
            // without a visible jump.
            windowScales.remove(0);
            WindowScale w1 = new WindowScale();
            w1.scale = baseScale;
            windowScales.add(w1);
            return true;
        }
        return false;
    }
/**
 * The shape-mode counterpart of getBitmapList: frames are drawn from outerShape and the innermost
 * shape's centre into a view-sized buffer and cropped to the zoomed window, until one zoom cycle
 * ends.
 */
private List<Bitmap> getFinalBitmapListShape(){
    Bitmap drawingCache = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas= new Canvas(drawingCache);
    List<Bitmap> list= new ArrayList<>();
    RectF rect= new RectF();
    try {
        rect = outerShape.rect();
    }catch (Exception e){
        Log.e("Rect","error"+e.getMessage().toString());
    }
    final float screenF=canvas.getWidth()/rect.width();
    float lastF=canvas.getWidth()/2-rect.centerX();
    float lastF1=canvas.getHeight()/2-rect.centerY();
    int nextF= (int) listCanvas.get(listCanvas.size()-1).rect().centerX();
    int nextF1= (int) listCanvas.get(listCanvas.size()-1).rect().centerY();

    Path path= outerShape.path();
    float  scale1=0.0f;

    // Resets windowScales so the export starts from the initial frame.
    setView();
    do{

        canvas.save();
        canvas.translate(lastF,lastF1);
        canvas.scale(screenF,screenF,rect.centerX(),rect.centerY());
        canvas.clipRect(rect);
        canvas.drawBitmap(bitmap,null,rectf,null);

        for( int i=0;i<windowScales.size();i++){
            WindowScale w= windowScales.get(i);

            scale1=w.scale;
            canvas.save();
            canvas.scale(scale1,scale1,nextF,nextF1);
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap,null,rect,null);
            canvas.restore();
            Log.e("ok1",""+i);
        }
        canvas.restore();
    // The zoomed window spans the full buffer width and is centred vertically, so each frame is
    // cropped to that band. Example: a 1080×1500 view and a 400×300 rect give screenF 2.7, a
    // height of 810 and a top of 345.
    float top=Math.max(0,canvas.getHeight()/2-rect.height()*screenF/2);
    list.add(Bitmap.createBitmap(drawingCache,0,(int)top,canvas.getWidth(),(int)Math.min(canvas.getHeight(),rect.height()*screenF)));
    }while(! scaleWindowView());
    return list;
}

/**
 * Encodes the frames into a new GIF in getCameraDirectory(), announces it through broadCastGif,
 * and returns its path. The encoder is set to repeat 0 and delay 150 before start, and every frame
 * is added in list order.
 */
public  String saveGif(List<Bitmap> images)
        throws IOException {
    CLUBOC_AnimatedGifEncoder encoder = new CLUBOC_AnimatedGifEncoder();
    encoder.setRepeat(0);
    encoder.setDelay(150);


    String   path = getCameraDirectory().getPath();
        Log.e("GIF Path", path);
    File applicationFolder = new File(path);
    if (!applicationFolder.exists()) {
        applicationFolder.mkdirs();
    }

    // The current time in milliseconds is used as the file name, so saves made at different
    // moments do not overwrite each other.
    File photoFile = new File(applicationFolder, System.currentTimeMillis() + ".gif");
    try {
        photoFile.createNewFile();
        // The path is published through a static field on CLUBOC_EditorActivity right after the
        // file is created, before any frames are written.
        CLUBOC_EditorActivity.gifPath=photoFile.getAbsolutePath();
    } catch (IOException e1) {
        e1.printStackTrace();
    }
    FileOutputStream fos= new FileOutputStream(photoFile);
    encoder.start(fos);
    for (Bitmap image : images) {
        encoder.addFrame(image);
    }
    encoder.finish();
    broadCastGif(getContext(), photoFile);
    return photoFile.getPath();
}


/**
 * Exports the current mode: the quad frames when listCanvas is null, otherwise the shape frames.
 * Either way the result goes through saveGif, whose IOException is passed on.
 */
public  String getBitmap(boolean anim) throws IOException {
        if(listCanvas==null) {
            List<Bitmap> listBitmap = getBitmapList(anim);
            return saveGif(listBitmap);
  }
        else
        {
            List<Bitmap> listBitmap = getFinalBitmapListShape();
            return saveGif(listBitmap);
        }
}
    /**
     * Toggles the shared animating flag and redraws; onDraw then starts or stops the animation
     * loop.
     */
    public void setAnimFlg() {
        animating = !animating;
        invalidate();
    }

    /**
     * Switches to shape mode: clears both sets of windows so getShape can set outerShape afresh,
     * rebuilds the paints, and resets the scales. rectf must already fit the current bitmap and
     * view size.
     */
    public void setShape(int shapeId) {
        listPath=null;
        outerQuad=null;
        listCanvas = null;
        outerShape= null;

        point1=new Paint();
        point1.setColor(Color.WHITE);
        point1.setAlpha(127);
        point1.setStrokeWidth(4.0f);
        point1.setStyle(Paint.Style.STROKE);
        point2=new Paint();
        point2.setColor(Color.WHITE);
        point2.setStyle(Paint.Style.FILL);
        getShape(shapeId);

        if (!animating) {
            invalidate();
        }
        setView();
    }

    /**
     * Switches to quad mode for a new image. If the view has no size yet, setViewPath builds
     * zero-sized rects, and onSizeChanged rebuilds them once the size is known.
     */
    public void setBitmap(Bitmap bitmap) {
        listPath=null;
        outerQuad=null;
        listCanvas = null;
        outerShape= null;
        this.bitmap = bitmap;
        point1=new Paint();
        point1.setColor(Color.WHITE);
        point1.setAlpha(127);
        point1.setStrokeWidth(4.0f);
        point1.setStyle(Paint.Style.STROKE);
        point2=new Paint();
        point2.setColor(Color.WHITE);
        point2.setStyle(Paint.Style.FILL);
        setViewPath();


            if (!animating) {
                invalidate();
            }
        setView();
    }

    /**
     * Rebuilds the quads only when quad mode is not active, for example after shape mode. If
     * listPath already exists, the view is just redrawn.
     */
    public void refreshPaths() {
            if (listPath == null) {
            listCanvas = null;
            outerShape= null;
            outerQuad=null;
            listPath=null;
            setViewPath();
        }


            if (!animating) {
                invalidate();
            }
    }

    /**
     * Builds a folder named after the app's name string under external storage and tries to create
     * it. The File is returned whether or not mkdir succeeded; saveGif calls mkdirs again when the
     * folder is missing.
     */
    public File getCameraDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/"
                + this.getResources().getString(R.string.app_name));
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return dir;
            } else {
                dir.mkdir();
                return dir;
            }
        } else {
            dir.mkdir();
            return dir;
        }
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        // rectf is null until the first window set is built, so nothing is drawn before setBitmap.
        if (bitmap == null || rectf == null) {
            return;
        }
        // When animating is false this is the editing view with the image, shapes and handles; when
        // true the animated preview is drawn instead.
        if (!animating) {


            paramCanvas.drawBitmap(bitmap, null,rectf,null);
            if(listCanvas!=null) {
                for (CLUBOC_CanvasShape iter : listCanvas ) {

                    // Saves are not restored inside the loop, so each path's clip intersects with
                    // all the earlier ones and every inner window is drawn only inside the windows
                    // around it.
                    paramCanvas.save();
                    paramCanvas.clipPath(iter.path());
                    iter.drawClipped(paramCanvas,bitmap);
                }
                // One restore for each save made above, which returns the canvas to its unclipped
                // state before the handles are drawn.
                for (CLUBOC_CanvasShape eIterator : listCanvas ) {
                    paramCanvas.restore();
                }
            }

            if(listPath!=null) {
                for (CLUBOC_CanvasPath iter : listPath ) {

                    paramCanvas.save();
                    paramCanvas.clipPath(iter.getPath());
                    iter.drawClipped(paramCanvas,bitmap);
                }
                for (CLUBOC_CanvasPath eIterator : listPath ) {
                    paramCanvas.restore();
                }
            }

            // The resize handle is drawn on the bottom-right corner that moveShape tests for.
            if(outerShape!=null)
                paramCanvas.drawCircle(outerShape.rect().right,outerShape.rect().bottom,outerShape.touchRadius,point2);
            if(outerQuad!=null) {

                // The quad gets a half-transparent outline and a filled circle at each corner that
                // moveQuad can grab.
                paramCanvas.drawPath(outerQuad.getPath(),point1);
                paramCanvas.drawCircle(outerQuad.topLeft.x,outerQuad.topLeft.y,outerQuad.touchRadius,point2);
                paramCanvas.drawCircle(outerQuad.topRight.x,outerQuad.topRight.y,outerQuad.touchRadius,point2);
                paramCanvas.drawCircle(outerQuad.bottomRight.x,outerQuad.bottomRight.y,outerQuad.touchRadius,point2);
                paramCanvas.drawCircle(outerQuad.bottomLeft.x,outerQuad.bottomLeft.y,outerQuad.touchRadius,point2);

            }
        } else {
            // The animation runs for quads only if they exist; otherwise nothing is drawn while
            // animating.
            if (listCanvas == null) {
                if(listPath!=null)
                drawQuadAnimation(paramCanvas);
            } else {
                drawShapeAnimation(paramCanvas);
            }

        }

    }

    /**
     * Rebuilds the quads for the new size so rectf and the windows match the view; shape mode is
     * left untouched, and nothing happens before a bitmap is set.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null || listCanvas != null) {
            return;
        }
        setViewPath();
    }



    /**
     * Routes the event to the active mode and always returns true, so the view keeps receiving the
     * rest of the gesture after ACTION_DOWN.
     */
    @Override
    @android.annotation.SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        if(listCanvas!=null)
            moveShape(ev);
        else if(listPath!=null)
            moveQuad(ev);
        if (!animating) {
            invalidate();
        }
        return true;
    }
    /**
     * Writes the static flag without redrawing; unlike setAnimFlg, the change shows on the next
     * draw.
     */
    public void setAnimating(boolean animating) {
        CLUBOC_WindowView.animating = animating;
    }
}
