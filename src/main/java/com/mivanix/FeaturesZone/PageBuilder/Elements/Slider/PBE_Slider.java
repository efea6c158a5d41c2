package com.mivanix.FeaturesZone.PageBuilder.Elements.Slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.mivanix.CustomViewes.Fragment_Slider;
import com.mivanix.CustomViewes.indicator.CirclePageIndicator;
import com.mivanix.FeaturesZone.PageBuilder.Obj_Slider;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import yairan.tr3.ir.R;

/**
 * Page-builder slider: a ViewPager of picture fragments with a circle indicator bound to it.
 * Auto-advance only starts once pageSwitcher is called.
 */
public class PBE_Slider extends RelativeLayout {

    //layout
    private final ViewPager pager;
    private final CirclePageIndicator pagerIndicator;


    //Variable
    private List<Obj_Slider> lstSlider;
    private Timer timer;
    private int pslider = 0;

    public PBE_Slider(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pbe_slider, this, true);
        pager = findViewById(R.id.act_main_content_pager);
        // its own id: the page's pages are placed in the pager found by id (the header has this one too);
        // the indicator's alignment follows the new id
        pager.setId(generateViewId());
        pagerIndicator = findViewById(R.id.indicator);
        ((LayoutParams) pagerIndicator.getLayoutParams()).addRule(ALIGN_BOTTOM, pager.getId());


    }
    /**
     * The indicator is bound after setAdapter so it attaches to a pager that already has its
     * pages.
     */
    public void Setup(Adp_GalleryPager pgrAd) {
        pager.setAdapter(pgrAd);
        pagerIndicator.setViewPager(pager);
    }
    public void Setup(List<Obj_Slider> lstSlider, FragmentManager fm) {
        this.lstSlider =  lstSlider;
        try {
            // Every fragment receives this same full list of pictures, in slider order.
            List<String> lstImg = new ArrayList<>();
            for (Obj_Slider item:lstSlider){
                lstImg.add(item.getPic());
            }


            Adp_GalleryPager pgrAd = new Adp_GalleryPager(fm);
            for (Obj_Slider item:lstSlider){
                pgrAd.addFragment(Fragment_Slider.
                        newInstance(item.getTitle(), item.getPic(), item.getAction(), item.getValue(), lstImg, R.layout.fragment_main_slider));

            }
            pager.setAdapter(pgrAd);
            pagerIndicator.setViewPager(pager);
        } catch (Exception e) {
        }

        // This runs even if building the adapter failed, and asks the pager for the third page
        // (index 2).
        pager.setCurrentItem(2);
    }

    /**
     * Cancels any earlier timer so only one runs. The first tick fires at once, then every seconds
     * * 1000 ms, for example 5 gives 5000 ms.
     */
    public void pageSwitcher(int seconds) {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new RemindTask(), 0, seconds * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null)
            timer.cancel();
    }

    class RemindTask extends TimerTask {
        @Override
        public void run() {
            // Needs lstSlider, which only Setup(list, fm) sets. The tick on which pslider reaches
            // the list size resets it to 0 without moving the page. The pager is moved on the main thread.
            pager.post(() -> {
                if (pslider >= lstSlider.size()) {
                    pslider = 0;
                } else {
                    pager.setCurrentItem(pslider++);
                }
            });
        }

    }
}
