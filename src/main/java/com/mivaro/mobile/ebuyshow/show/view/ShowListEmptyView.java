/*
 * A LinearLayout that inflates the shared error layout as its only child and lets callers size it
 * and set its image and message text.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;

public class ShowListEmptyView extends LinearLayout {

    private LinearLayout rlErrorLayout;
    private ImageView ivErrorImg;
    private TextView tvErrorDesc;

    public ShowListEmptyView(Context context) {
        super(context);
        initView();
    }

    public ShowListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so addView gives it this LinearLayout's default params, which
        // makes the casts to LayoutParams below valid.
        rlErrorLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.error_layout, null);
        ivErrorImg = (ImageView) rlErrorLayout.findViewById(R.id.ivErrorImg);
        tvErrorDesc = (TextView) rlErrorLayout.findViewById(R.id.tvErrorDesc);
        addView(rlErrorLayout);
    }
    
    /**
     * Width and height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants, and are
     * applied to the inflated child, not to this view.
     */
    public void setViewParams(int width, int height)
    {
        LayoutParams params = (LayoutParams) rlErrorLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        rlErrorLayout.setLayoutParams(params); 
    }
    
    public void setViewParams(int width, int height, int gravity)
    {
        LayoutParams params = (LayoutParams) rlErrorLayout.getLayoutParams();
        // Gravity positions the child inside this LinearLayout.
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        rlErrorLayout.setLayoutParams(params); 
    }
    
    /**
     * The id must be a drawable resource; the description replaces the text as given.
     */
    public void setContent(int id, String descprition){
        ivErrorImg.setImageResource(id);
        tvErrorDesc.setText(descprition);  
    }
}
