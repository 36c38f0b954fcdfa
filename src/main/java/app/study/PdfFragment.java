/*
 * Shows a list of study files and, once a permission request comes back fully granted, opens the
 * file held under the "pdf" preference key. The lifecycle calls run in order: onAttach keeps the
 * context, onCreateView reads the list from the arguments and binds the views, and onViewCreated
 * sets up the host toolbar and attaches StudyQuestionAdapter. Permission results for request code
 * 123 either ask again, go to AppUtils.openAppSettings, or call onSelected. The context is cast to
 * StudyActivtiy throughout, so this fragment must be hosted by that activity.
 */
package app.study;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.StudyActivtiy;

import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.ui.adapter.StudyQuestionAdapter;

import java.util.ArrayList;

public class PdfFragment extends Fragment implements StudyQuestionAdapter.SelectionListener {

    public RecyclerView recyclerView;
    public Context context;
    /**
     * Starts empty; loadArguments replaces it with the list passed to newInstance.
     */
    public ArrayList<Curriculam.File_meta> files = new ArrayList<>();
    public int mode;
    /**
     * The "Question Set" key must match the one read back in loadArguments.
     */
    public static PdfFragment newInstance(ArrayList<Curriculam.File_meta> files)
    {
        Bundle args = new Bundle();
        args.putSerializable("Question Set", files);
        PdfFragment fragment = new PdfFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public PdfFragment() {}

    /**
     * Created in onViewCreated, after files has been loaded.
     */
    public StudyQuestionAdapter adapter;
    private void bindViews(View view)
    {
        recyclerView = view.findViewById(R.id.frag_studyRV);
        swipeRefreshLayout = view.findViewById(R.id.frag_studySRL);
        // Keeps the pull-to-refresh spinner hidden when the view first appears.
        swipeRefreshLayout.setRefreshing(false);

    }
    private void loadArguments()
    {
        // Unchecked cast that expects arguments set by newInstance.
        files = (ArrayList<Curriculam.File_meta>) getArguments().getSerializable("Question Set");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Later lifecycle calls use this field, so onAttach must run before onCreateView and
        // onViewCreated, as the framework orders them.
        this.context = context;
    }
    @Override
    public void onSelected() {

        // open the file stored under "pdf", then drop it from the store
        if(AppUtils.getPreferences(context).get("pdf")!=null)
        {

            // The stored value is cast to PostFile, so whatever is stored under "pdf" must be one.
            PostFile post = (PostFile) AppUtils.getPreferences(((StudyActivtiy) context)).get("pdf");
            AppUtils.downloadFile(((StudyActivtiy) context), post);
            // Removing the entry means a second call does nothing until a new file is stored.
            AppUtils.getPreferences(context).remove("pdf");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so it is not attached here; the returned view is placed by
        // the fragment manager.
        View view = inflater.inflate(R.layout.ibt_fragment_study1,null);
        loadArguments();
        bindViews(view);
        return view;
    }

    public int deniedCount = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode2, String[] permissions2, int[] grantResults2) {
        // Only results for this fragment's own request code are handled here; any other code goes
        // to the superclass.
        if (requestCode2 == permissionRequestCode) {
            // Stays false when grantResults2 is empty, which leads straight to onSelected.
            boolean isPermissionAskAgainNeeded = false;

            // The break stops at the first denied entry, so deniedCount rises by at most one per
            // callback. For example, if two permissions are both denied, the count goes from 0 to
            // 1, not 2, and the next call to checkAndRequestPermissions follows.
            for (int i = 0; i < grantResults2.length; i++) {
                if (grantResults2[i] != PackageManager.PERMISSION_GRANTED) {
                    isPermissionAskAgainNeeded = true;
                    deniedCount++;
                    break;
                }
            }

            // ask again after the first denial; from the second one on, hand over to AppUtils
            if (isPermissionAskAgainNeeded) {
                // deniedCount lives as long as this instance and nothing here resets it, so after
                // two denied rounds every further denial goes to AppUtils.openAppSettings.
                if(deniedCount>=2)
                    AppUtils.openAppSettings((StudyActivtiy) context);
                else
                    PermissionUtils.checkAndRequestPermissions((StudyActivtiy) context,permissionItems, permissionRequestCode);
            } else
                onSelected();

        } else
            super.onRequestPermissionsResult(requestCode2, permissions2, grantResults2);
    }



    public ArrayList<PermissionUtils.PermissionType> permissionItems;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The same code is passed when asking again, so the repeated request's result comes back
     * through this method.
     */
    public final int permissionRequestCode = 123;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((StudyActivtiy)context).toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        ((StudyActivtiy)context).toolbar.setTitle("PDFs");
        ((StudyActivtiy)context).toolbar.setVisibility(View.VISIBLE);
        AppUtils.setupWindow(getActivity());
        // onViewCreated runs after onCreateView, so recyclerView and files are already set here.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
         adapter = new StudyQuestionAdapter(context,files);
        recyclerView.setAdapter(adapter);

    }

}
