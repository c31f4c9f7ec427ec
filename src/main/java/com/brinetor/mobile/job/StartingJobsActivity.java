/*
 * Hosts the job list fragment and tells it to reload when a returning screen delivers result code
 * 1001.
 */
package com.brinetor.mobile.job;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinetor.mobile.job.fragment.StartingJobsFragment;

/**
 * 悬赏任务列表界面，承载 StartingJobsFragment
 */
public class StartingJobsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("悬赏任务");
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing fragment, and adding again would stack a second list.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(android.R.id.content, new StartingJobsFragment()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast relies on the content container holding the job list fragment added in
        // onCreate.
        if (resultCode == 1001)
            ((StartingJobsFragment) getFragmentManager().findFragmentById(android.R.id.content)).refresh();
    }
}
