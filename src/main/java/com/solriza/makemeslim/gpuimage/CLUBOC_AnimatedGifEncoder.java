package com.solriza.makemeslim.gpuimage;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes Bitmap frames as an animated GIF through com.squareup.gifencoder. The first frame's size
 * is the size of the GIF.
 */
public class CLUBOC_AnimatedGifEncoder {
    private int repeat;
    private int delay;
    private OutputStream out;
    private GifEncoder encoder;

    /**
     * How often the animation loops; 0 loops forever.
     */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * Each frame's delay in milliseconds.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void start(OutputStream out) {
        this.out = out;
    }

    public void addFrame(Bitmap frame) throws IOException {
        int width = frame.getWidth();
        int height = frame.getHeight();
        if (encoder == null) {
            encoder = new GifEncoder(out, width, height, repeat);
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
    }

    /**
     * Ends the GIF and closes the stream.
     */
    public void finish() throws IOException {
        encoder.finishEncoding();
        out.close();
    }
}
