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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CLUBOC_WindowView extends View {
    /**
     * This is static and shared by every instance, and each constructor resets it to false. When
     * true, onDraw shows the animated preview and touches and setters stop invalidating.
     */
    public static boolean flg3;
    /**
     * Zoom scales for the nested copies, largest first; setView refills them and scaleWindowView
     * advances them.
     */
    private ArrayList<CLUBOC_WindowView.setWindowView> ArraylistShape;
    private Bitmap bitmap;
    private CLUBOC_CanvasDesction BC_CanvasDesction;
    private CLUBOC_CanvasPath SetPath;
    float lastTouchX;
    float lastTouchY;
    private float zoomFactor;
    /**
     * The smallest scale produced by setView, re-appended each time the largest scale wraps.
     */
    private float baseScale;
    private boolean useDither;
    private List<CLUBOC_CanvasDesction> listCanvas ;
    private List<CLUBOC_CanvasPath> listPath ;
    PointF ponitf;
    /**
     * The bitmap's fitted rect in view coordinates; shapes and quads are kept inside it.
     */
    private RectF rectf;
    private Paint point1,point2;
    private Context context;
    /**
     * Holds one zoom scale of a nested copy.
     */
    private class setWindowView{
        public float scale;
    }


    public CLUBOC_WindowView(Context context)
    {
        super(context);

        this.useDither = true;

        this.zoomFactor = 0f;
        flg3 = false;
        this.context=context;
    }

    public CLUBOC_WindowView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);

        this.useDither = true;

        this.zoomFactor = 0f;
        flg3 = false;
        this.context=paramContext;
    }

    public CLUBOC_WindowView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);

        this.useDither = true;

        this.zoomFactor = 0f;
        flg3 = false;
        context=paramContext;
    }

    @SuppressLint({"NewApi"})
    public CLUBOC_WindowView(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
    {
        super(paramContext, paramAttributeSet, paramInt1,paramInt2);
        this.useDither = true;
        this.zoomFactor = 0f;
        flg3 = false;

        this.context=paramContext;
    }
    private boolean isDragging=false,isflag;


    /**
     * Scales about rf's centre, then shifts by fractions of the original size. For example,
     * 400×200 at scale 0.5 with zero offsets gives 200×100 with the same centre.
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
     * Returns the largest rect with the bitmap's aspect ratio that fits inside rf, centred in it.
     * For example, a 500×1000 bitmap in 1080×1920 is too tall at full width (1080×2160), so it
     * becomes 960×1920 placed 60 px from the left.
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
     * Above API 23 a FileProvider content URI replaces the file URI. This needs a provider
     * declared with the authority "<package>.fileprovider" covering this directory, or
     * getUriForFile throws IllegalArgumentException.
     */
    private void broadCastGif(Context context, File dest) {
        Uri uri = Uri.fromFile(dest);
        if (Build.VERSION.SDK_INT >23) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", dest);
        }
        if (Build.VERSION.SDK_INT >= 14) {
            Intent intent = new Intent("android.hardware.action.NEW_PICTURE", uri);
            // The read grant lets receivers open the content URI.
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

    private void GifView(Canvas canvas)
    {

            RectF rect=BC_CanvasDesction.rect();


                // screenF stretches the selected rect to the canvas width; for example, a 270 px
                // wide rect on a 1080 px canvas gives 4.0. The translate first puts the rect's
                // centre at the canvas centre, and the scale then pivots on that same point.
                float screenF=canvas.getWidth()/rect.width();
                float lastF=canvas.getWidth()/2-rect.centerX();
                float lastF1=canvas.getHeight()/2-rect.centerY();
                // The zoom pivot is the centre of the last, smallest shape, truncated to whole
                // pixels.
                int centerX= (int) listCanvas.get(listCanvas.size()-1).rect().centerX();
                int centerY= (int) listCanvas.get(listCanvas.size()-1).rect().centerY();
                Log.e("center", centerX+" "+centerY);

                Path path=BC_CanvasDesction.path();
                float  scale1=0.0f;

            Log.e("screenF",""+screenF);
                        canvas.save();
                        canvas.translate(lastF,lastF1);
                canvas.scale(screenF,screenF,rect.centerX(),rect.centerY());
                        // Only the selected region is visible, and the nested copies below are
                        // confined to it.
                        canvas.clipRect(rect);
                        canvas.drawBitmap(bitmap,null,rectf,null);

                        // Entries run from the largest scale to the smallest, so each smaller copy
                        // is painted over the larger ones. The inner save/restore keeps each scale
                        // and clip from leaking into the next copy.
                        for( int i=0;i<ArraylistShape.size();i++){
                setWindowView w= ArraylistShape.get(i);

                scale1=w.scale;
                        canvas.save();
                        canvas.scale(scale1,scale1,centerX,centerY);
                        canvas.clipPath(path);
                        canvas.drawBitmap(bitmap,null,rect,null);
                        canvas.restore();
            }
            canvas.restore();
            scaleWindowView();
            // The animation advances one scale step per frame, so a full cycle is 14 frames, at
            // least 14 × 90 ms ≈ 1.26 s.
            postInvalidateDelayed(90);
              }

                   private void moveShape(MotionEvent event)
    {

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ponitf=null;
                // A non-null point makes MOVE shift that point on its own, and this takes
                // precedence over dragging the whole quad.
                ponitf=SetPath.pointF(event);
                final double RAD = 0.5;
                RectF rf = new RectF(SetPath.rect());
                Matrix matx = new Matrix();
                matx.postScale((float) RAD, (float) RAD,rf.centerX(),rf.centerY());
                matx.mapRect(rf);
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                // Dragging the whole quad starts only inside the central half of SetPath's rect.
                // For example, a 400×300 rect gives a 200×150 target around its centre.
                isDragging=rf.contains(lastTouchX,lastTouchY);
                break;
            case MotionEvent.ACTION_UP:
                ponitf=null;
                isDragging=false;
                break;
            case MotionEvent.ACTION_MOVE:

                if(ponitf!=null)
                {
                    final CLUBOC_CanvasPath pe = SetPath;
                    // The point is offset in place and the path rebuilt. If the point leaves
                    // rectf, the same delta is applied in reverse, so the moved point stays inside
                    // the image.
                    ponitf.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    SetPath.resetPath();
                    float preX=pe.topLeft.x;
                    float tepX=pe.topRight.x;
                    float preRightX=pe.bottomLeft.x;
                    float tepRightX=pe.bottomRight.x;
                    float preY=pe.topLeft.y;
                    float tepY=pe.bottomLeft.y;
                    float preRightY=pe.topRight.y;
                    float tepRightY=pe.bottomRight.y;
                    float x0=Math.abs(preX-tepX);
                    float xt0=Math.abs(preRightX-tepRightX);
                    float y0=Math.abs(preY-tepY);
                    float y10=Math.abs(preRightY-tepRightY);

                    float w=(float)pe.rect().width()/2.0f;
                    float h=(float)pe.rect().height()/2.0f;
                    int s=0;
                    if(xt0>w && x0>w && y0>h)
                    {
                        if(y10<h)
                            s=1;
                        else if(y10==h)
                            s=2;
                        else
                            s=3;
                    }

                    if(rectf.contains(ponitf.x,ponitf.y)==false)
                    {
                        ponitf.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        SetPath.resetPath();
                    }


                    // After every change the inner paths are re-nested to follow SetPath.
                    setWindowViewPoint();
                }
                else if(isDragging)
                {
                    // All four corners move by the same delta. If any part of the rebuilt rect
                    // leaves rectf, the whole move is undone, so the quad stops at the image edge
                    // instead of sliding along it.
                    SetPath.bottomLeft.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    SetPath.bottomRight.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    SetPath.topRight.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    SetPath.topLeft.offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    SetPath.resetPath();
                    if(rectf.contains(SetPath.rect())==false)
                    {
                        SetPath.bottomLeft.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        SetPath.bottomRight.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        SetPath.topRight.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        SetPath.topLeft.offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        SetPath.resetPath();
                    }
                    setWindowViewPoint();
                }
                // The last position is updated even after a rejected move, so deltas are always
                // per event and a rejected step is simply lost.
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                break;
        }

    }
    private List<Bitmap> getBitmapList(boolean getFinal){
        Bitmap drawingCache = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas= new Canvas(drawingCache);
        List<Bitmap> list=new ArrayList<>();
        RectF rect=SetPath.rect();
        final float screenF=canvas.getWidth()/rect.width();
        float lastF=canvas.getWidth()/2-rect.centerX();
        float lastF1=canvas.getHeight()/2-rect.centerY();
        int nextF= (int) listPath.get(listPath.size()-1).rect().centerX();
        int nextF1= (int) listPath.get(listPath.size()-1).rect().centerY();
        int counter=listPath.size();

        Path path=SetPath.getPath();
        float  scale1=0.0f;

        setView();
        // setView resets the scales first, and the loop ends when scaleWindowView wraps, so the
        // list holds exactly one zoom cycle of 14 frames.
        do{


        // The buffer is reused for every frame, so it is cleared before each one is drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();
        canvas.translate(lastF,lastF1);
        canvas.scale(screenF,screenF,rect.centerX(),rect.centerY());
        canvas.clipRect(rect);
        canvas.drawBitmap(bitmap,null,rectf,null);

        for( int i=0;i<ArraylistShape.size();i++){
            setWindowView w= ArraylistShape.get(i);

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
            // drew SetPath's rect: the full width, centred, within the buffer, in whole pixels.
            float top=Math.max(0,canvas.getHeight()/2-rect.height()*screenF/2);
            list.add(Bitmap.createBitmap(drawingCache,0,(int)top,canvas.getWidth(),(int)Math.min(canvas.getHeight(),rect.height()*screenF)));

        }while(! scaleWindowView());
        return list;
    }
    /**
     * Builds listCanvas by repeatedly halving the fitted image rect about its centre. Ratios 50,
     * 25 … 1.5625 give six steps; the first shape is half the image's width and height, and each
     * next one is half the previous. Rects under 1 px are skipped but still use up a step. The
     * first shape becomes BC_CanvasDesction only if that field was cleared beforehand.
     */
    private void getShape(int currentShape) {
        listCanvas = new ArrayList<>();
        RectF paramRectF = new RectF(0,0, getWidth(), getHeight());
        RectF rf =  fitBitmapInRect(paramRectF, bitmap);
        this.rectf=rf;
        float ratio = 50.0f;
        // This is 10 dp in pixels; for example, a density of 3.0 gives 30 px.
        int touch = (int) (getResources().getDisplayMetrics().density * 10.0f);
        while (ratio >= 1f) {
            rf = scaleRect(rf, 0f, 0f, 0.5f);
            if (rf.width() < 1f || rf.height() < 1f) {
                ratio /= 2f;
                continue;
            }
            CLUBOC_CanvasDesction dl = new CLUBOC_CanvasDesction();
            int shapePathSelect = currentShape;
            dl.canPath(CLUBOC_AnimationRect.DrawShape(shapePathSelect, new Rect((int)rf.left, (int)rf.top, (int)rf.right, (int)rf.bottom)));
            dl.setTouchRadius(touch);
            listCanvas.add(dl);
            if (BC_CanvasDesction == null) {
                BC_CanvasDesction = dl;
            }
            ratio /= 2f;
        }

    }
    private void GifView1(Canvas canvas)
    {

        RectF rect=SetPath.rect();
        final float screenF=canvas.getWidth()/rect.width();
        float lastF=canvas.getWidth()/2-rect.centerX();
        float lastF1=canvas.getHeight()/2-rect.centerY();
        // The zoom pivot is the centre of the last, smallest quad, truncated to whole pixels.
        int nextF= (int) listPath.get(listPath.size()-1).rect().centerX();
        int nextF1= (int) listPath.get(listPath.size()-1).rect().centerY();
        int counter=listPath.size();

        Path path=SetPath.getPath();
        float  scale=0.0f;


                        canvas.save();
                        canvas.translate(lastF,lastF1);
                        canvas.scale(screenF,screenF,rect.centerX(),rect.centerY());
                        canvas.clipRect(rect);
                        canvas.drawBitmap(bitmap,null,rectf,null);

                        for( int i=0;i<ArraylistShape.size();i++){
                setWindowView w= ArraylistShape.get(i);

                scale=w.scale;
                        canvas.save();
                        canvas.scale(scale,scale,nextF,nextF1);
                        canvas.clipPath(path);
                        canvas.drawBitmap(bitmap,null,rect,null);
                        canvas.restore();

            }
            canvas.restore();
            scaleWindowView();
            // At 40 ms per frame, one 14-frame cycle takes at least about 0.56 s.
            postInvalidateDelayed(40);
               }
    private void moveShape1(MotionEvent event)
    {

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // The resize handle is a square of side touchRadius centred on the bottom-right
                // corner of the shape's rect, where onDraw paints the filled circle.
                RectF rf1=new RectF(BC_CanvasDesction.rect().right-BC_CanvasDesction.touchRadius/2.0f,BC_CanvasDesction.rect().bottom-BC_CanvasDesction.touchRadius/2.0f,BC_CanvasDesction.rect().right+BC_CanvasDesction.touchRadius/2.0f,BC_CanvasDesction.rect().bottom+BC_CanvasDesction.touchRadius/2.0f);
                isflag =rf1.contains(event.getX(), event.getY());
                final double RAD = 0.5;
                RectF rf = new RectF(BC_CanvasDesction.rect());
                Matrix matx = new Matrix();
                matx.postScale((float) RAD, (float) RAD,rf.centerX(),rf.centerY());
                matx.mapRect(rf);
                lastTouchX=event.getX();
                lastTouchY=event.getY();
                // Dragging is checked on its own and takes precedence on MOVE when both the drag
                // area and the handle are hit.
                isDragging=rf.contains(lastTouchX,lastTouchY);
                break;
            }
            case MotionEvent.ACTION_UP:
                isDragging=false;
                break;
            case MotionEvent.ACTION_MOVE:

                if(isDragging)
                {

                    BC_CanvasDesction.path().offset(event.getX()-lastTouchX,event.getY()-lastTouchY);
                    BC_CanvasDesction.canRect();
                    if(rectf.contains(BC_CanvasDesction.rect())==false)
                    {
                        BC_CanvasDesction.path().offset(-(event.getX()-lastTouchX),-(event.getY()-lastTouchY));
                        BC_CanvasDesction.canRect();
                    }

                    // Only BC_CanvasDesction is resized; setViewArea moves the others but keeps
                    // their sizes.
                    setViewArea();

                }
                else if( isflag) {
                    Matrix matx = new Matrix();

                    RectF rect2=new RectF(BC_CanvasDesction.rect());
                    PointF center=new PointF(rect2.centerX(),rect2.centerY());
                    float offX=rect2.width()+(event.getX()-lastTouchX);
                    float offY=rect2.height()+(event.getY()-lastTouchY);
                    // The larger of the width and height growth wins, and the shape keeps its
                    // proportions. For example, a 200×100 rect dragged by +20, +5 gives 1.10 and
                    // 1.05, so it scales by 1.10.
                    float scale=offX/rect2.width();
                    float scaleY=offY/rect2.height();
                    scale=scale>scaleY?scale:scaleY;
                    // The pivot sits inside the shape at the same relative position as the shape's
                    // centre within the image. A centred shape grows about its own centre, while
                    // one near the left edge of the image grows mostly to the right.
                    float centerScaleX=(center.x-rectf.left)/rectf.width();
                    float centerScaleY=(center.y-rectf.top)/rectf.height();

                    matx.postScale(scale, scale,rect2.left+rect2.width()*centerScaleX,rect2.top+rect2.height()*centerScaleY);

                    BC_CanvasDesction.path().transform(matx);
                    BC_CanvasDesction.canRect();
                    if(rectf.contains(BC_CanvasDesction.rect())==false)
                    {
                        // If the grown shape leaves rectf, the inverse scale about the same pivot
                        // undoes it.
                        matx.reset();
                        float rate=1.0f/scale;
                        matx.postScale(rate, rate,rect2.left+rect2.width()*centerScaleX,rect2.top+rect2.height()*centerScaleY);
                        BC_CanvasDesction.path().transform(matx);
                        BC_CanvasDesction.canRect();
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
     * SetPath becomes the first, largest quad. rectf is recomputed here from the current view
     * size.
     */
    private void setViewPath()
    {
        SetPath=null;
        listPath = new ArrayList<>();
        RectF paramRectF = new RectF(0,0, getWidth(), getHeight());
        RectF rf =  fitBitmapInRect(paramRectF, bitmap);
        Log.e("view w h",getWidth()+" "+getHeight());
        this.rectf=rf;
        float ratio = 50.0f;
        int touch = (int) (getResources().getDisplayMetrics().density * 10.0f);
        for(int i=0;ratio>=1.0f;i++,ratio/=2){
            rf = scaleRect(rf, 0f, 0f, 0.5f);
            CLUBOC_CanvasPath dl = new CLUBOC_CanvasPath();
            dl.setPoint(new PointF(rf.left,rf.top),new PointF(rf.right,rf.top),new PointF(rf.right,rf.bottom),new PointF(rf.left,rf.bottom));
            dl.setTouchRadius(touch);
            listPath.add(dl);
            if (SetPath == null) {
                SetPath = dl;

            }
        }
    }
    /**
     * Each corner of SetPath is expressed as a fraction of rectf. Every later path then gets its
     * corners at the same fractions of the rect of the path before it, so each quad sits inside
     * its predecessor the way SetPath sits inside the image. For example, a top-left corner 25%
     * across the image puts listPath[1]'s top-left 25% across listPath[0]'s rect. The loop starts
     * at 1 because listPath[0] is SetPath itself.
     */
    private void setWindowViewPoint(){
            CLUBOC_CanvasPath start;
            CLUBOC_CanvasPath stop;

                start = SetPath;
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
     * Each later shape is only translated, never resized, so that its rect's top-left lands at the
     * same fractions px, py of the previous shape's rect.
     */
    private void setViewArea(){

        CLUBOC_CanvasDesction start;
        CLUBOC_CanvasDesction stop;

        start = BC_CanvasDesction;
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
            CLUBOC_CanvasDesction pe=listCanvas.get(i-1);

            stop.path().offset(pe.rect().left+pe.rect().width()*px-stop.rect().left,pe.rect().height()*py+pe.rect().top-stop.rect().top);
            stop.canRect();
        }
    }

    // Builds the nested window scales: every 14th step of dividing by 1.05, starting at 2.0
    private void setView(){
        ArraylistShape=new ArrayList<>();
        setWindowView w=new setWindowView();
        w.scale=2.0f;
        baseScale=2.0f;
        ArraylistShape.add(w);
        // Each pass divides by 1.05 fourteen times, about 1.98 overall, giving 2.0, ≈1.01, ≈0.51
        // and so on. It stops once a value would fall below ≈1/1024, which leaves 12 entries
        // ending near 0.0011. A pass that falls below the limit before its 14th step adds nothing,
        // so baseScale keeps the last value that was added.
        for(float scale=2.0f;scale>=0.000976562f;)
        {
            int counter=0;
            while(scale>=0.000976562f) {
                counter ++;
                scale = scale / 1.05f;
                if(counter==14 ) {
                    setWindowView w1 = new setWindowView();
                    w1.scale = scale;
                    ArraylistShape.add(w1);
                    baseScale = scale;
                    break;
                }
            }

        }
        Log.e("size",""+ArraylistShape.size());


    }



    // Grows all scales by one step; returns true once the largest one wrapped around
    private boolean scaleWindowView()
    {
        for (setWindowView s:ArraylistShape) {
            s.scale*=1.05f;
        }
        // The threshold is 2.0 × 1.05^14 ≈ 3.9599, so with setView's start of 2.0 the first scale
        // passes it on the 14th call. By then every other scale has grown by the same 1.05^14 ≈
        // 1.98 and sits where its predecessor started. Dropping the first and appending baseScale
        // therefore restores the starting set, and the zoom loops without a jump.
        if(ArraylistShape.get(0).scale>(3.9598f  ))
        {
            Log.e("scale last",""+ArraylistShape.get(0).scale);
            ArraylistShape.remove(0);
            setWindowView w1 = new setWindowView();
            w1.scale = baseScale;
            ArraylistShape.add(w1);
            return true;
        }
        return false;
    }
private List<Bitmap> getFinalBitmapListShape(){
    Bitmap drawingCache = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas= new Canvas(drawingCache);
    List<Bitmap> list= new ArrayList<>();
    RectF rect= new RectF();
    try {
        rect = BC_CanvasDesction.rect();
    }catch (Exception e){
        Log.e("Rect","error"+e.getMessage().toString());
    }
    final float screenF=canvas.getWidth()/rect.width();
    float lastF=canvas.getWidth()/2-rect.centerX();
    float lastF1=canvas.getHeight()/2-rect.centerY();
    int nextF= (int) listCanvas.get(listCanvas.size()-1).rect().centerX();
    int nextF1= (int) listCanvas.get(listCanvas.size()-1).rect().centerY();
    int counter=listCanvas.size();

    Path path= BC_CanvasDesction.path();
    float  scale1=0.0f;

    setView();
    do{

        canvas.save();
        canvas.translate(lastF,lastF1);
        canvas.scale(screenF,screenF,rect.centerX(),rect.centerY());
        canvas.clipRect(rect);
        canvas.drawBitmap(bitmap,null,rectf,null);

        for( int i=0;i<ArraylistShape.size();i++){
            setWindowView w= ArraylistShape.get(i);

            scale1=w.scale;
            canvas.save();
            canvas.scale(scale1,scale1,nextF,nextF1);
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap,null,rect,null);
            canvas.restore();
            Log.e("ok1",""+i);
        }
        canvas.restore();
    float top=Math.max(0,canvas.getHeight()/2-rect.height()*screenF/2);
    list.add(Bitmap.createBitmap(drawingCache,0,(int)top,canvas.getWidth(),(int)Math.min(canvas.getHeight(),rect.height()*screenF)));
    }while(! scaleWindowView());
    return list;
}

/**
 * Encodes the frames in order into a new GIF, announces the file and returns its path.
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

    // The file is named by the current time in milliseconds so that successive saves get distinct
    // names. gifPath is published before any data is written.
    File photoFile = new File(applicationFolder, System.currentTimeMillis() + ".gif");
    try {
        photoFile.createNewFile();
        CLUBOC_EditorActivity.gifPath=photoFile.getAbsolutePath();
    } catch (IOException e1) {
        e1.printStackTrace();
    }
    FileOutputStream fos=null;
    try {
    fos= new FileOutputStream(photoFile);
} catch (FileNotFoundException e) {
    throw e;
}
    encoder.start(fos);
    for (Bitmap image : images) {
        encoder.addFrame(image);
    }
    encoder.finish();
    broadCastGif(getContext(), photoFile);
    return photoFile.getPath();
}


public  String getBitmap(boolean anim) throws IOException {
        // Quad frames are used when no shapes exist, and shape frames otherwise.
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
    public void setAnimFlg() {
        flg3 = !flg3;
        invalidate();
    }

    /**
     * Clears both modes so that only listCanvas exists afterwards. The bitmap and a non-zero view
     * size must already be present, since getShape fits against them.
     */
    public void setShape(int paramInt) {
        listPath=null;
        SetPath=null;
        listCanvas = null;
        BC_CanvasDesction= null;

        point1=new Paint();
        point1.setColor(Color.WHITE);
        point1.setAlpha(127);
        point1.setStrokeWidth(4.0f);
        point1.setStyle(Paint.Style.STROKE);
        point2=new Paint();
        point2.setColor(Color.WHITE);
        point2.setStyle(Paint.Style.FILL);
        getShape(paramInt);

        if (!flg3) {
            invalidate();
        }
        setView();
    }

    /**
     * Clears both modes so that only listPath exists afterwards, then resets the zoom scales.
     */
    public void setBitmap(Bitmap paramBitmap) {
        listPath=null;
        SetPath=null;
        listCanvas = null;
        BC_CanvasDesction= null;
        bitmap = paramBitmap;
        point1=new Paint();
        point1.setColor(Color.WHITE);
        point1.setAlpha(127);
        point1.setStrokeWidth(4.0f);
        point1.setStyle(Paint.Style.STROKE);
        point2=new Paint();
        point2.setColor(Color.WHITE);
        point2.setStyle(Paint.Style.FILL);
        setViewPath();


            if (!flg3) {
                invalidate();
            }
        setView();
    }

    /**
     * Rebuilds the quads only when none exist, which also drops any shapes.
     */
    public void refreshPaths() {
            if (listPath == null) {
            listCanvas = null;
            BC_CanvasDesction= null;
            SetPath=null;
            listPath=null;
            setViewPath();
        }


            if (!flg3) {
                invalidate();
            }
    }

    /**
     * A folder named after the app_name string at the root of external storage.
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
        // Nothing is drawn until setBitmap or setShape has provided both the bitmap and its fitted
        // rect.
        if (bitmap == null || rectf == null) {
            return;
        }
        // When flg3 is false this is the editing view with the image, shapes and handles; when
        // true the animated preview is drawn instead.
        if (!flg3) {


            paramCanvas.drawBitmap(bitmap, null,rectf,null);
            if(listCanvas!=null) {
                for (CLUBOC_CanvasDesction iter : listCanvas ) {

                    // Saves are not restored inside this loop, so clips accumulate and each shape
                    // is drawn within the intersection of all earlier ones. The second loop pops
                    // exactly as many saves as were pushed.
                    paramCanvas.save();
                    paramCanvas.clipPath(iter.path());
                    iter.canvas(paramCanvas,bitmap);
                }
                for (CLUBOC_CanvasDesction eIterator : listCanvas ) {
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

            if(BC_CanvasDesction!=null)
                paramCanvas.drawCircle(BC_CanvasDesction.rect().right,BC_CanvasDesction.rect().bottom,BC_CanvasDesction.touchRadius,point2);
            if(SetPath!=null) {

                paramCanvas.drawPath(SetPath.getPath(),point1);
                paramCanvas.drawCircle(SetPath.topLeft.x,SetPath.topLeft.y,SetPath.touchRadius,point2);
                paramCanvas.drawCircle(SetPath.topRight.x,SetPath.topRight.y,SetPath.touchRadius,point2);
                paramCanvas.drawCircle(SetPath.bottomRight.x,SetPath.bottomRight.y,SetPath.touchRadius,point2);
                paramCanvas.drawCircle(SetPath.bottomLeft.x,SetPath.bottomLeft.y,SetPath.touchRadius,point2);

            }
        } else {
            // Shape mode takes priority over quad mode; with neither present nothing is drawn
            // while animating.
            if (listCanvas == null) {
                if(listPath!=null)
                GifView1(paramCanvas);
            } else {
                GifView(paramCanvas);
            }

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // rectf and the quads depend on the view size, so quads are rebuilt on resize, while shape
        // mode keeps its shapes.
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null || listCanvas != null) {
            return;
        }
        setViewPath();
    }



    @Override
    @android.annotation.SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Shape mode takes priority over quad mode when routing touches.
        if(listCanvas!=null)
            moveShape1(ev);
        else if(listPath!=null)
            moveShape(ev);
        if (!flg3) {
            invalidate();
        }
        // Always returning true keeps MOVE and UP coming after DOWN.
        return true;
    }
    public void setAnimating(boolean animating) {
        CLUBOC_WindowView.flg3 = animating;
    }
}
