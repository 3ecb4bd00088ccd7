/*
 * Builds the medal layout once in the constructor and keeps its views. show(medal) fills them from
 * a MedalModel and then shows the dialog, so one instance can be reused for several medals. The
 * button only closes it.
 */
package com.zenvoro.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.setting.model.MedalModel;

/**
 * One medal in detail: icon (gray while not gained), name, nick, how it was gained and what it is for.
 */
public class MedalDialog extends Dialog implements View.OnClickListener {
    private ImageView icon;
    private TextView name, nick, countDetail, desc;

    public MedalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_medal);
        icon = (ImageView) findViewById(R.id.iv_medal_icon);
        name = (TextView) findViewById(R.id.tv_medal_name);
        nick = (TextView) findViewById(R.id.tv_medal_nick);
        countDetail = (TextView) findViewById(R.id.tv_count_detail);
        desc = (TextView) findViewById(R.id.tv_medal_desc);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    public void show(MedalModel medal) {
        // A count of 0 means the medal is not gained yet, so the gray icon URL is loaded instead
        // of the normal one; the default medal drawable is passed to the loader along with the
        // view.
        ImageLoader.load(getContext(), medal.count == 0 ? medal.grayUrl : medal.iconUrl,
                R.drawable.icon_medal_default, icon);
        name.setText(medal.medalName);
        // The nick is wrapped in brackets: a nick X is shown as (X).
        nick.setText("(" + medal.medalNick + ")");
        countDetail.setText(medal.countDetail);
        desc.setText(medal.desc);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
