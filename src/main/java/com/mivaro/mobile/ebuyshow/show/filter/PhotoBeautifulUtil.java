/*
 * Builds the list of selectable filters with their preview drawables, and runs a chosen filter on
 * a bitmap in a background task. execuPhotoInTask wraps the bitmap in an Image, lets the filter
 * rewrite it, copies the pixel buffer back and hands the resulting bitmap to the callback, or null
 * after an exception. The most recently started task is kept in a static field so
 * cancelCurrentFilter can cancel it. Starting a new task replaces that reference without
 * cancelling the previous one.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mivaro.mobile.ebuyshow.R;
import com.mivaro.mobile.ebuyshow.pub.net.NewAsynTask;
import com.mivaro.mobile.ebuyshow.pub.net.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class PhotoBeautifulUtil {
    static String V_PATH = "nby_frame/v/";

    /**
     * Callers that index the list depend on this order: entry 0 is the pass-through original,
     * followed by nine effect filters, each paired with its thumbnail drawable.
     */
    public static List<FilterInfo> loaderFilter() {
        List<FilterInfo> list = new ArrayList<FilterInfo>();
        list.add(new FilterInfo(R.drawable.nby_filter1, new UnDoFilter()));
        list.add(new FilterInfo(R.drawable.nby_blackwhitefilter_61, new BlackWhiteFilter()));
        list.add(new FilterInfo(R.drawable.nby_colortonefilter_28, new ColorToneFilter(Color.rgb(33, 168, 254), 192)));
        list.add(new FilterInfo(R.drawable.nby_edgefilter_62, new EdgeFilter()));
        list.add(new FilterInfo(R.drawable.nby_featherfilter_96, new FeatherFilter()));
        list.add(new FilterInfo(R.drawable.nby_filmfilter_53, new FilmFilter(80.0f)));
        list.add(new FilterInfo(R.drawable.nby_invertfilter_60, new InvertFilter()));
        list.add(new FilterInfo(R.drawable.nby_mirrorfilter_8, new MirrorFilter(true)));

        list.add(new FilterInfo(R.drawable.nby_rainbowfilter_95, new RainBowFilter()));
        list.add(new FilterInfo(R.drawable.nby_relieffilter_67, new ReliefFilter()));
        return list;
    }

    private static NewAsynTask<String,Bitmap> curTask;

    public static void execuPhotoInTask(final IImageFilter filter, final Bitmap bmp, TaskCallback<Bitmap> callback){
        curTask = new NewAsynTask<String,Bitmap>(callback){
            @Override
            public Bitmap operate(String ignored) {
                Image img = null;
                try{
                    img = new Image(bmp);
                    img = filter.process(img);
                    // The filter works on the Image's buffer, so the buffer is copied back before
                    // getImage is asked for the result bitmap.
                    img.copyPixelsFromBuffer();
                    return img.getImage();
                }catch(Exception e){
                    // On failure the destination bitmap is recycled if still live, and the task
                    // yields null to the callback.
                    if(img != null && !img.destImage.isRecycled()){
                        img.destImage.recycle();
                        img.destImage = null;
                    }
                }finally{
                    if(img != null && img.image.isRecycled()){
                        img.image.recycle();
                        img.image = null;
                    }
                }
                return null;
            }
        };
        curTask.execute("");
    }

    public static void cancelCurrentFilter() {
        if (curTask != null) {
            curTask.cancel(true);
        }
    }
}
