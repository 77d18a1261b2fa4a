/*
 * Changes saturation pixel by pixel by mixing each channel with a luminance sum weighted 0.2126,
 * 0.7152 and 0.0722, then clamping to 0..255 and writing back in place.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 饱和度调节滤镜
 */
public class SaturationModifyFilter implements IImageFilter {
    public float SaturationFactor;
    public SaturationModifyFilter(){
        SaturationFactor=0.5f;
    }

    public Image process(Image imageIn) {
        // Each output is k times its own channel plus k_ times luminance. With the default 0.5, k
        // is 1.5 and k_ is -0.5, so colours move further from grey; a grey pixel (100,100,100)
        // stays 150-50=100.
        float k=1+SaturationFactor;
        float k_=1-k;

        for(int x=0;x<imageIn.getWidth();x++){
            for(int y=0;y<imageIn.getHeight();y++){
                int R=imageIn.getRComponent(x, y);
                int G=imageIn.getGComponent(x, y);
                int B=imageIn.getBComponent(x, y);
                float R_k=(k_*0.2126f)+k;
                float G_k=(k_*0.7152f)+k;
                float B_k=(k_*0.0722f)+k;
                float R_=(R*R_k)+(G*(k_*0.7152f))+(B*(k_*0.0722f));
                float G_=(R*(k_*0.2126f))+(G*G_k)+(B*(k_*0.0722f));
                float B_=(R*(k_*0.2126f))+(G*(k_*0.7152f))+(B*B_k);
                int R__,G__,B__;
                if(R_>255)R__=255;
                else if(R_<0) R__=0;
                else R__=(int)R_;

                if(G_>255)G__=255;
                else if(G_<0) G__=0;
                else G__=(int)G_;

                if(B_>255)B__=255;
                else if(B_<0) B__=0;
                else B__=(int)B_;
                imageIn.setPixelColor(x, y, R__, G__, B__);
            }
        }

        return imageIn;
    }

    @Override
    public String getFilterName() {
        return "SaturationModifyFilter";
    }
}
