/*
 * Displays one image whose URL arrives as a fragment argument. newInstance stores the URL,
 * onCreate reads it back, and onViewCreated loads it as a bitmap with Ion, showing a placeholder
 * if the load reports an error.
 */
package app.feeds.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.LorriZa.main.app.CustomViews.TouchImageView;
import com.LorriZa.main.app.R;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class ImageFragment extends androidx.fragment.app.Fragment
{

    private static final String ARG_Image = "image";

    public String imageUrl;
    public TouchImageView imageView;

public static ImageFragment newInstance(String param1)
    {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_Image, param1);
        fragment.setArguments(args);
        return fragment;
    }
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // imageUrl stays null when the fragment was created without arguments.
            imageUrl = getArguments().getString(ARG_Image);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // container is cast to ViewPager, so when a container is given the fragment must be hosted
        // in one.
        pager = (ViewPager) container;
        View inflate = inflater.inflate(R.layout.fragment_blank, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.imageIV);
        Ion.with(getActivity()).load(imageUrl)
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>()
        {
            @Override
            public void onCompleted(Exception e, Bitmap result)
            {
                // FIT_CENTER is set only on success; the placeholder keeps whatever scale type the
                // layout gives the view.
                if(e==null)
                {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageBitmap(result);
                }
                else
                {
                    imageView.setImageResource(R.mipmap.thumbnail_placeholder);
                }
            }
        });
    }
}
