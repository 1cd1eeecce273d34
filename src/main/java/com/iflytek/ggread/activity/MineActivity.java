/*
 * Hosts a GuGuUserCenterFragment in the R.id.fragment container of a plain fragment layout; start
 * launches it with a url extra.
 */
package com.iflytek.ggread.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ggread.fragment.GuGuUserCenterFragment;
import com.kuait.novel.R;

public class MineActivity extends GuGuBaseActivity {
    public static void start(Context context, String url) {
        final Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, MineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        // A recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            setView();
        }
    }

    public void setView() {
        // The fragment is added rather than replaced, so onCreate calls this only on a first
        // creation. A second call would stack another fragment.
        GuGuUserCenterFragment fragment = GuGuUserCenterFragment.getInstance(
                true);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment,
                fragment).commit();
    }
}
