/*
 * Supplies PicPlayFragment's view wiring. It inflates the wxyt_pic_play layout when the superclass
 * gives no view, looks up each annotated view by id into the inherited fields, and only then calls
 * afterView, which depends on those fields. Instances come from builder().build(), which attaches
 * an empty arguments Bundle.
 */
package net.synero.jhpda.wxyt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.polites.android.GestureImageView;

import net.synero.jhpda.R;

public final class PicPlayFragment_ extends PicPlayFragment {
    
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflating with attach set to false lets the fragment manager add the view to its
            // container.
            contentView_ = inflater.inflate(R.layout.wxyt_pic_play, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    private void afterSetContentView_() {
        mIbPicMiddle = ((ImageButton) findViewById(R.id.ibPicMiddle));
        mTvTime = ((TextView) findViewById(R.id.tvTime));
        mIbPicLeft = ((ImageButton) findViewById(R.id.ibPicLeft));
        mTvTime2 = ((TextView) findViewById(R.id.tvTime2));
        mIbPicRight = ((ImageButton) findViewById(R.id.ibPicRight));
        mPvPhoto = ((GestureImageView) findViewById(R.id.pvPhoto));
        // afterView must run last, since it registers listeners on the views just assigned.
        afterView();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            // Every lookup yields null until onCreateView has stored the content view.
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public PicPlayFragment build() {
            PicPlayFragment_ picPlayFragment_ = new PicPlayFragment_();
            picPlayFragment_.setArguments(args_);
            return picPlayFragment_;
        }
    }
}
