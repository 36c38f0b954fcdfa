/*
 * Hosts a course's study material: onCreate reads the Course passed in the intent extra
 * "course_data" and places a CourseFilesFragment for it in the container_study view. The base
 * context is localized from the stored language preference before creation, and onCreate applies
 * the stored app_lang locale again. The toolbar's navigation icon routes through onBackPressed,
 * which brings back a hidden toolbar before the normal back step. Permission results are handed on
 * to the container's fragment when that fragment is a PdfFragment.
 */
package com.LorriZa.main.app.Study.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.R;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.study.CourseFilesFragment;
import app.study.PdfFragment;

import java.util.ArrayList;

public class StudyActivtiy extends AppCompatActivity {


    public Course course;
    public Toolbar toolbar;
    public ArrayList<PermissionUtils.PermissionType> sections;
    public int pendingAction;
    public final int requestCode=123;
    public int retryCount=0;

    @Override
    public void attachBaseContext(Context newBase) {
        // Only language value 2 selects "bn"; the localized wrapper is used only on API levels
        // above 25, and older devices get newBase unchanged.
        String lang="";
        int i = AppPreferences.getInstance().getInt("language");
        if (i==2)
            lang="bn";
        super.attachBaseContext(Build.VERSION.SDK_INT > 25 ? LocaleContextWrapper.createLocalizedContext(newBase, lang) : newBase);
    }

    @Override
    public void onBackPressed() {
        // A toolbar left GONE is made visible before the default back step pops a fragment or
        // finishes the activity.
        if(toolbar.getVisibility()==View.GONE){
            toolbar.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setupWindow(this);
        int i = AppPreferences.getInstance().getInt("language");
        // Values 1 and 2 both apply the stored app_lang locale; any other value leaves the locale
        // as it is.
        if (i==1)
        {
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", ""),StudyActivtiy.this);
        }else  if (i==2)
        {
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", ""),StudyActivtiy.this);
        }
        setContentView(R.layout.activity_study);
        // Views can only be looked up after setContentView has inflated the layout.
        toolbar=(Toolbar)findViewById(R.id.study_activity_toolbar);
        course=(Course) getIntent().getSerializableExtra("course_data");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_study, CourseFilesFragment.newInstance(course))
                .commit();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Fragments of any other type in the container do not receive the result from here.
        if (getSupportFragmentManager().findFragmentById(R.id.container_study) instanceof PdfFragment) {
            getSupportFragmentManager().findFragmentById(R.id.container_study)
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
