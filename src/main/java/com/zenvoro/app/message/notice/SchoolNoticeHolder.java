/*
 * Notice row for school notices that adds a school logo and a fixed source label to the base row.
 */
package com.zenvoro.app.message.notice;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.onlynight.shapedimageview.ShapedImageView;
import com.zenvoro.app.R;
import com.zenvoro.app.library.image.glide.GlideHelper;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.message.bean.NoticeMessage;

public class SchoolNoticeHolder extends NoticeHolder {
    TextView fromView;
    ShapedImageView schoolIcon;
    /**
     * Context passed in separately and used only for the Glide request.
     */
    private Context context;

    public SchoolNoticeHolder(Context context, View v) {
        super(v);
        this.context = context;
        schoolIcon = $(R.id.imgSchoolIcon);
        fromView = $(R.id.tv_from);
    }

    @Override
    public void bindNotice(NoticeMessage msg) {
        super.bindNotice(msg);
        // The logo loads through Glide, with the app icon as placeholder, only when there is an
        // attachment with a non-empty logo URL. Otherwise the image view is left as it was.
        if (msg.attach != null && !StringUtil.isEmpty(msg.attach.schoolLogo)) {
            GlideHelper.getBuilder(context).load(msg.attach.schoolLogo).placeholder(R.drawable.ic_launcher).into(schoolIcon);
        }
        fromView.setText("来自-教务处");
    }

}
