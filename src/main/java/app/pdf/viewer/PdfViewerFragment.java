/*
 * Shows the PDF viewer layout for a document path passed in by its creator. newInstance stores the
 * type and path in the arguments bundle so that they survive recreation, and onCreate reads them
 * back and caches the host activity. getFileName turns a Uri into a display name.
 */
package app.pdf.viewer;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.LorriZa.main.app.R;

import java.util.ArrayList;

public class PdfViewerFragment extends Fragment {

    public ArrayList<Bitmap> itemData = null;
    public String fragmentType = "";



    public ViewPager viewPager;
    public Activity activity;
    public String filePath = "";
    public String fileName = "sample.pdf";
    public Integer pageIndex = 0;


    public PdfViewerFragment() {
        // Required empty public constructor
    }

    public static PdfViewerFragment newInstance(String type, String path) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        // The path is a String, so reading it back with getString works even though it is stored
        // through putSerializable.
        args.putSerializable("path",path);
        args.putString("frag_type",type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the empty defaults stay in place.
        if (getArguments() != null) {
            fragmentType = getArguments().getString("frag_type");
            filePath = getArguments().getString("path");
        }

        // Stored here because getFileName uses it, so that method needs onCreate to have run
        // first.
        activity = getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public String getFileName(Uri uri) {
        String result = null;


        if ("content".equals(uri.getScheme())) {
            Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

}
