/*
 * Shows a four-page introduction in a ViewPager with a row of dots and Back and Next buttons. The
 * page-change listener keeps currentPage, the highlighted dot and the buttons in step with the
 * visible page. Next advances until the last page, where it reads Finish and closes the activity;
 * Back is hidden and disabled whenever page 0 is selected.
 */
package com.zenveza.infinite;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class intro extends AppCompatActivity {
    private IntroPagerAdapter adapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int currentPage;
    private Button backButton, nextButton;
    /**
     * Decides what Next does and is set only when a page is selected.
     */
    boolean isLastPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        isLastPage = false;
        adapter = new IntroPagerAdapter(this);
        final ViewPager viewPager=(ViewPager) findViewById(R.id.viewpager);

        nextButton=(Button) findViewById(R.id.nextbtn);
        backButton=(Button) findViewById(R.id.backbtn);

        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(isLastPage) {
                    finish();
                }
                else {
                    // ViewPager clamps the index to its page range.
                    viewPager.setCurrentItem(currentPage + 1);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // On page 0 the listener has already disabled this button.
                viewPager.setCurrentItem(currentPage-1);
            }
        });

        dotsLayout=(LinearLayout) findViewById(R.id.dots);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // At launch the first dot is highlighted directly, since no page has been selected yet.
        updateDots(0,true);
    }

    /**
     * Only onPageSelected is used, to sync the dots, the buttons and currentPage.
     */
    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

        }

        @Override
        public void onPageSelected(int position) {
            updateDots(position, false);
            currentPage = position;
            if(currentPage == 0) {
                backButton.setEnabled(false);
                backButton.setVisibility(View.INVISIBLE);
                nextButton.setText("Next");
                isLastPage = false;
            }
            else if(currentPage == dots.length-1) {
                backButton.setEnabled(true);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setText("Finish");
                isLastPage = true;
            }
            else {
                backButton.setEnabled(true);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setText("Next");
                isLastPage = false;
            }
        }
    };

    /**
     * Rebuilds all four dots each call in pale #ececec, then marks the one at position in white;
     * position must be 0 to 3 or the array index fails.
     */
    public void updateDots(int position, boolean isLaunch) {
        dots=new TextView[4];
        dotsLayout.removeAllViews();
        for(int i=0; i<dots.length; i++) {
            dots[i]=new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(25);
            dots[i].setTextColor(Color.parseColor("#ececec"));
            dotsLayout.addView(dots[i]);
        }
        if(dots.length>0) {
            dots[position].setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
