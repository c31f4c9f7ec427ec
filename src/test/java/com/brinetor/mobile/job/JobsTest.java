/*
 * Robolectric tests of the task list and task details screens, run against the server from
 * StandIn.start() and logged in as PHONE. One test walks a whole task: open the list, open a task,
 * do a step, claim prizes, share and report back. The others check step parsing, click-log
 * gathering and an unknown account. Click records live in the map from
 * SingletonData.getInstance().
 */
package com.brinetor.mobile.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.job.model.Job;
import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.standin.StandInServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    static final String PHONE = "13012345678", BTN = "http://portal.example/job/t1";
    StandInServer server;
    /**
     * Filled by the getClickLog callback; the test waits until it is non-null.
     */
    Object[] cb;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.loginAs(PHONE, 3);
        // Cleared so that click records already in the shared map do not change what a test sees.
        SingletonData.getInstance().userSingleClickDataMap.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Intent next(Activity a) throws Exception {
        // Waits for the next started activity, then consumes it, so each call returns a different
        // intent.
        StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(ListAdapter adapter, int i) {
        // Reads the android.R.id.text1 view of the row that the adapter builds, so each adapter
        // used here must lay out its rows with that id.
        return ((TextView) adapter.getView(i, null, null).findViewById(android.R.id.text1)).getText().toString();
    }

    /** As the home module does: the list screen with its tasks. */
    static StartingJobsActivity openList() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        // Passes null for the last two arguments and builds the list screen from the intent this
        // call starts.
        StartingJobsFragment.loadJobList(home, PHONE, null, null);
        return Robolectric.buildActivity(StartingJobsActivity.class, next(home)).setup().get();
    }

    static ActivityController<JobDetailsActivity> openTask(StartingJobsFragment f, Activity list) throws Exception {
        f.getListView().performItemClick(null, 0, 0);
        return Robolectric.buildActivity(JobDetailsActivity.class, next(list)).setup();
    }

    static Job job(StartingJobsFragment f) {
        return (Job) ((Map<?, ?>) f.getListAdapter().getItem(0)).get("job");
    }

    static void claim(JobDetailsActivity d) throws Exception {
        ShadowToast.reset();
        // The last row of the step adapter is the claim control; the wait ends on a new toast or
        // when mDialog shows.
        d.mJobStepAdapter.getView(d.mJobStepAdapter.getCount() - 1, null, null).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || d.mDialog.isShowing());
    }

    @Test
    public void taskOpensStepIsCountedRewardGoesOnceAndListRefreshes() throws Exception {
        StartingJobsActivity list = openList();
        StartingJobsFragment f = (StartingJobsFragment) list.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(2, f.getListAdapter().getCount());
        assertEquals("分享有礼", text(f.getListAdapter(), 1));
        ActivityController<JobDetailsActivity> c = openTask(f, list);
        JobDetailsActivity d = c.get();
        assertEquals("逛流量专区", d.mTextDetailTitle.getText().toString());
        assertEquals("打开流量专区", text(d.mJobStepAdapter, 0));
        assertEquals("奖品：5 元红包", text(d.mJobStepAdapter, 2));
        // Opening the details screen records BTN in the click map.
        StandIn.idleUntil(() -> SingletonData.getInstance().userSingleClickDataMap.containsKey(BTN));
        assertTrue(SingletonData.getInstance().userSingleClickDataMap.containsKey(BTN));

        claim(d);
        // Claiming before all steps are done is refused with a toast.
        assertEquals("请完成全部活动步骤", ShadowToast.getTextOfLatestToast());
        // Position 1 opens step 0, whose web page URL carries the phone number.
        d.mListView.performItemClick(null, 1, 1);
        Intent web = shadowOf(d).getNextStartedActivity();
        assertEquals("com.brinetor.mobile.wom.WebViewActivity", web.getComponent().getClassName());
        assertEquals("http://portal.example/flow?num=" + PHONE, web.getStringExtra("url"));
        long t = System.currentTimeMillis();
        // Lets at least 500 ms of real time pass before pause and resume, after which step 0's
        // count reaches 1.
        StandIn.idleUntil(() -> System.currentTimeMillis() - t > 500);
        c.pause().resume();
        StandIn.idleUntil(() -> d.mListStep.get(0).fNumber == 1);
        assertEquals(1, d.mListStep.get(0).fNumber);

        claim(d);
        // One prize is granted and the other has run out, so the prize list shows both outcomes.
        assertEquals("领取成功：获得100M 流量", text(d.mListAdapter, 0));
        assertEquals("领取失败：已领完：5 元红包", text(d.mListAdapter, 1));
        StandIn.idleUntil(() -> d.mListPrize.get(0).isGet == 1);
        assertEquals(1, d.mListPrize.get(0).isGet);
        d.weixinBtn.performClick();
        // The intent that weixinBtn starts wraps the share intent under EXTRA_INTENT, and that
        // intent's text names the granted prize.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("获得100M 流量..."));
        claim(d);
        assertEquals("奖励已领取，不能重复领取", ShadowToast.getTextOfLatestToast());

        // After claiming, the details screen holds result code 1001. Handing that result to the
        // list makes it refresh task 0 to state 1.
        assertEquals(1001, shadowOf(d).getResultCode());
        shadowOf(list).receiveResult(c.getIntent(), 1001, shadowOf(d).getResultIntent());
        StandIn.idleUntil(() -> job(f).state == 1);
        assertEquals(1, job(f).state);
    }

    @Test
    public void stepParseStopsAtMissingKeyAndRefusedStepShowsPcon() throws Exception {
        Job job = new Job();
        job.title = "t";
        // Left unclosed so each use below supplies the ending: the first adds 'nn':0, and the
        // second closes without it.
        String step = "{'fnum':0,'mnum':1,'na':'A','otype':0,'pcon':'活动尚未开始','ptype':1,'spid':'P','ttype':31,'url':'','sid':'S'";
        Intent i = new Intent().putExtra("job", job)
                .putExtra("data", "{'pris':[],'sts':[" + step + ",'nn':0}," + step + "}]}");
        JobDetailsActivity d = Robolectric.buildActivity(JobDetailsActivity.class, i).setup().get();
        // Parsing keeps the first step and stops at the second, which lacks the nn key, so one
        // step remains.
        assertEquals(1, d.mListStep.size());
        d.mListView.performItemClick(null, 1, 1);
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Clicking that step shows its pcon text as a toast and starts no activity.
        assertEquals("活动尚未开始", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void clickLogsAreGatheredSavedUnderTasksAndDeleted() throws Exception {
        Map<String, DataLog> saved = SingletonData.getInstance().userSingleClickDataMap;
        saved.put("b", new DataLog());
        // "b" is already in the map, so the callback's first value gathers only a from T1 and c
        // from T2, giving "a|c".
        JSONArray tasks = new JSONArray("[{'tid':'T1','sta':0,'btns':'a|b'},{'tid':'T2','sta':1,'btns':'c'}]");
        StartingJobsFragment.getClickLog(Robolectric.setupActivity(Activity.class), null, tasks, objects -> cb = objects);
        StandIn.idleUntil(() -> cb != null);
        assertEquals("a|c", cb[0]);
        List<DataLog> logs = (List<DataLog>) cb[1];
        assertEquals(PHONE, logs.get(1).mPhone);
        StartingJobsFragment.saveDataLog(logs, "T2");
        // Saving under T2 adds two entries to the one for b, giving three.
        StandIn.idleUntil(() -> saved.size() == 3);
        StartingJobsFragment.deleteDataLog(Arrays.asList("T2"));
        // Deleting T2's logs leaves only the entry put in before the call.
        assertEquals("[b]", saved.keySet().toString());
    }

    @Test
    public void listOfUnknownAccountShowsMessageAndOpensNothing() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        StartingJobsFragment.loadJobList(home, "15612345678", null, null);
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unknown account only toasts, and no list screen starts.
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
