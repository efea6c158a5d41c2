package com.mivanix.CustomViewes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.SliderActionManager;
import com.mivanix.Helper.HelperClass;

import java.util.List;

import yairan.tr3.ir.R;

/** One page of a slider or gallery: the picture (and title, where the layout has one); a tap runs the slide's action. */
public class Fragment_Slider extends Fragment {

    public static Fragment newInstance(String title, String pic, int action, String value, List<String> pics, int layout) {
        return newInstance(title, pic, action, value, pics, layout, 0);
    }

    /** The form a gallery uses (ActViewPost): pics is the whole gallery and index this page's place in it. */
    public static Fragment newInstance(String title, String pic, int action, String value, List<String> pics, int layout, int index) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("pic", pic);
        b.putInt("action", action);
        b.putString("value", value);
        b.putInt("layout", layout);
        Fragment f = new Fragment_Slider();
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = requireArguments();
        View v = inflater.inflate(b.getInt("layout"), container, false);
        ImageView img = v.findViewById(R.id.img);
        Glide.with(this).load(HelperClass.Encode_Url(b.getString("pic"))).into(img);
        TextView title = v.findViewById(R.id.title);
        if (title != null) {
            title.setText(b.getString("title"));
            title.setVisibility(b.getString("title", "").isEmpty() ? View.GONE : View.VISIBLE);
        }
        v.setOnClickListener(view -> new SliderActionManager(requireActivity())
                .sliderAction(b.getInt("action"), b.getString("value"), b.getString("title")));
        return v;
    }
}
