/*
 * Shared fixture for the daily homework list. open logs a student in and builds this activity,
 * which adds a NormalHomeworkFragment into a plain container, then polls until the list holds the
 * expected number of rows. The helpers read the list's RecyclerView through the fragment's
 * PullRefreshView, the icon resource of a row's state image, and a student's completion record
 * from the server's stored lists.
 */
package com.zenvoro.app.main.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.stub.StubServer;

import org.robolectric.Robolectric;


import static org.robolectric.Shadows.shadowOf;

/**
 * Test screen holding the daily homework list as the homework tab does (a new
 * NormalHomeworkFragment without arguments), after a seeded student signed in.
 */
public class HomeworkListHost extends MyActivity {
    /**
     * Public so tests can reach the fragment's view and call its refresh directly.
     */
    public NormalHomeworkFragment fragment;

    public static HomeworkListHost open(String account, String password, int rows) throws Exception {
        TestSupport.logIn(account, password);
        HomeworkListHost host = Robolectric.buildActivity(HomeworkListHost.class).setup().get();
        // The wait checks for an exact count, so rows must equal the final number of rows the
        // server gives this account.
        TestSupport.waitUntil(() -> host.list().getAdapter().getItemCount() == rows);
        return host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(0x7f7f0006);
        setContentView(container);
        fragment = new NormalHomeworkFragment();
        // commitNow makes the fragment's view exist by the time setup returns, which list() relies
        // on.
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
    }

    /** The student's record of a homework on the stand-in (empty when none was written). */
    public static JSONObject completion(StubServer server, String homeworkId, String uid) {
        // Linear scan in which the first record matching both homeworkId and uid wins. Both
        // arguments must be non-null because equals is called on them.
        for (Object o : server.list("homeworkCompletions")) {
            JSONObject record = (JSONObject) o;
            if (homeworkId.equals(record.getString("homeworkId")) && uid.equals(record.getString("uid"))) {
                return record;
            }
        }
        // An empty object is returned rather than null, so callers can read any field and simply
        // get null without a separate check.
        return new JSONObject();
    }

    /** The state icon drawn on a row of the list. */
    public int stateIcon(int position) {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null
        // otherwise. This is why the tests use a tall screen qualifier.
        ImageView icon = list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_state);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    public RecyclerView list() {
        return ((PullRefreshView) fragment.getView().findViewById(R.id.pull_refresh_view)).getRecyclerView();
    }
}
