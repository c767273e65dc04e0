/*
 * Shows a four-page swipeable guide and moves a marker dot under it as pages are selected. The
 * pages are inflated into a list in order and handed to a pager adapter. The start button on the
 * last page records that the guide has been seen, so the splash screen skips it later, then opens
 * login choice and closes the guide. The dot's step size is its own width, measured before
 * drawing.
 */
package com.yz.rc.appstart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yz.rc.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.config.activity.HelpPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    int screenW = 0;
    private ViewPager pager = null;
    private List<View> guides = new ArrayList<View>();
    private ImageView curDot = null;
    /**
     * Pixel step per page, taken from the dot's width in onPreDraw; it stays 0 until the first
     * draw.
     */
    private int offset = 0;
    /**
     * Last selected page, used as the start point of the next dot animation.
     */
    private int curPos = 0;
    ImageView firstGuideImage;
    ImageView secondGuideImage;
    ImageView guideIconOne, guideIconTwo, guideIconThree, guideIconFour;
    private ProgressBar loadingBarOne, loadingBarTwo;
    private HorizontalScrollView horizontalScrollView;
    HelpPagerAdapter adapter;
    private static final int TO_THE_END = 0, LEAVE_FROM_END = 1;
    int spareCounter, spareIndex;
    int spareToggle = 1;
    int flag = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Activity的标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title request above has to come before this call, because window features are
        // fixed once content is set.
        setContentView(R.layout.app_welcome_page);
        LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; the pager adapter places each page.
        View view = layoutIn.inflate(R.layout.appstart_guide_one, null);
        firstGuideImage = (ImageView) view.findViewById(R.id.ImageView01);


        guides.add(view);
        view = layoutIn.inflate(R.layout.appstart_guide_two, null);

        guides.add(view);
        view = layoutIn.inflate(R.layout.appstart_guide_three, null);

        guides.add(view);
        view = layoutIn.inflate(R.layout.appstart_guide_four, null);
        ImageButton startIb = (ImageButton) view.findViewById(R.id.start_ib);

        startIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storing "0" makes Appstart treat later launches as not first use.
                UserPreference.initInstance(getApplicationContext()).setIsFirstUse("0");
                Intent i = new Intent(getApplicationContext(), WhichLogin.class);
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            }
        });
        guides.add(view);

        curDot = (ImageView) findViewById(R.id.cur_dot);
        // The width is read again before every draw, so offset follows any change in the dot's
        // size.
        curDot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                offset = curDot.getWidth();
                return true;
            }
        });

        // The adapter gets the pages in list order: guide one to four.
        adapter = new HelpPagerAdapter(guides);
        pager = (ViewPager) findViewById(R.id.contentPager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The move runs before curPos is updated, so the animation starts from the old
                // page.
                moveCursorTo(position);
                curPos = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Slides the dot horizontally from curPos to position; for example, with offset 20 going from
     * page 1 to 3 it moves from x=20 to x=60.
     */
    private void moveCursorTo(int position) {
        TranslateAnimation anim = new TranslateAnimation(offset * curPos,
                offset * position, 0, 0);
        anim.setDuration(300);
        // Fill-after keeps the dot at its end position after the animation ends.
        anim.setFillAfter(true);
        curDot.startAnimation(anim);
    }


}
