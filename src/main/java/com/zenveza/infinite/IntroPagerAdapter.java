/*
 * Supplies the pages of the intro pager, where each position shows the picture, small caption and
 * title taken from the same index of three parallel arrays. The pager calls instantiateItem to
 * inflate a page from one item layout and attach it to the container, and calls destroyItem to
 * detach it. isViewFromObject matches the two because the key returned for each page is the page
 * view itself.
 */
package com.zenveza.infinite;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class IntroPagerAdapter extends PagerAdapter {

    /**
     * The three arrays must keep the same length, because getCount uses titles.length and
     * instantiateItem indexes all three with one position, so a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] images = {
            R.drawable.guide,
            R.drawable.intro_1,
            R.drawable.intro_2,
            R.drawable.timer
    };

    public String[] subTexts = {
            "welcome to",
            "If the equation correct",
            "If the equation incorrect",
            ""
    };

    public String[] titles = {
            "Infinite Math",
            "Swipe Right",
            "Swipe Left",
            "You Have One Second "
    };

    Context context;
    LayoutInflater inflater;

    public IntroPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works only because instantiateItem returns the view as its own key, and the cast
        // needs the item layout's root to be a ConstraintLayout.
        return view == (ConstraintLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.intro_item, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.intro_image);
        TextView subTextView = (TextView) view.findViewById(R.id.sub_intro_text);
        TextView textView = (TextView) view.findViewById(R.id.intro_text);

        image.setImageResource(images[position]);
        subTextView.setText(subTexts[position]);
        textView.setText(titles[position]);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same ConstraintLayout cast applies here.
        container.removeView((ConstraintLayout) object);
    }
}
