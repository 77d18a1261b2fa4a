/*
 * Darkens pixels toward the edges. Each pixel's squared distance from the centre is compared with
 * a threshold set by Size. Beyond that threshold, the channels are scaled by a factor that falls
 * quadratically to zero at the corners. The work is done in integer fixed point and the image is
 * modified in place.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 晕映效果
 */
public class VignetteFilter implements IImageFilter {
    public float Size=0.5f;//0到1，单位百分比
    public VignetteFilter(){
        Size=0.5f;
    }

    public Image process(Image imageIn) {
        //放大系数

        int X_Ratio=0;

        if (imageIn.getWidth()>imageIn.getHeight()){
            // X_Ratio is the short side over the long side in 1/32768 units. For example, 600x400
            // gives (400<<15)/600 = 21845, about two thirds. The long-axis offset is later scaled
            // by it, so the darkened band follows a circle rather than the image's aspect.
            X_Ratio=(imageIn.getHeight()<<15)/imageIn.getWidth();
        }else{
            X_Ratio=(imageIn.getWidth()<<15)/imageIn.getHeight();
        }

        //图像中心坐标
        int Cx=imageIn.getWidth()>>1;
        int Cy=imageIn.getHeight()>>1;
        //中心点到四角的距离的平方
        int MaxDist=Cx*Cx+Cy*Cy;
        //开始变暗的距离平方阈值
        int min=(int)(MaxDist*(1-Size));
        //最大距离平方与阈值的差
        int diff=MaxDist-min;
        for(int x=0;x<imageIn.getWidth();x++){
            for(int y=0;y<imageIn.getHeight();y++){

                int R=imageIn.getRComponent(x, y);
                int G=imageIn.getGComponent(x, y);
                int B=imageIn.getBComponent(x, y);

                //当前点到中心点的距离
                int cx=Cx-x;
                int cy=Cy-y;

                //进行放大
                if (imageIn.getWidth()>imageIn.getHeight())
                    cx=(cx*X_Ratio)>>15;
                else
                    cy=(cy*X_Ratio)>>15;

                int distance=(cx*cx+cy*cy);

                if (distance>min){
                    // v goes from 256 at the threshold to 0 at MaxDist, and squaring it then
                    // shifting by 16 gives a multiplier from 1 down to 0. Halfway through the
                    // band, v=128 and v*v=16384, so each channel drops to a quarter.
                    int v=((MaxDist-distance)<<8)/diff;
                    v*=v;
                    int R3=(R*v)>>16;
                    int G3=(G*v)>>16;
                    int B3=(B*v)>>16;
                    if(R3>255) R3=255;
                    else if(R3<0) R3=0;
                    R=(byte)R3;
                    if(G3>255) G3=255;
                    else if(G3<0) G3=0;
                    G=(byte)G3;
                    if(B3>255) B3=255;
                    else if(B3<0) B3=0;
                    B=(byte)B3;
                }
                imageIn.setPixelColor(x, y, R, G, B);

            }
        }

        return imageIn;
    }

    @Override
    public String getFilterName() {
        return null;
    }
}
