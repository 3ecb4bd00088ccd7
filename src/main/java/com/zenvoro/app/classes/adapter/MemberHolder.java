/*
 * Binds a compact member row that shows only a nickname and a circle-cropped avatar, with the
 * default head-portrait drawable passed to ImageLoader along with the photo.
 */
package com.zenvoro.app.classes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.classes.model.ClassMemberInfo;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.img.transformations.CropCircleTransformation;
import com.zenvoro.app.library.util.ImageLoader;

public class MemberHolder extends BaseRecyclerAdapter.BaseViewHolder {


    private TextView nameView;
    private ImageView headerView;
    private ClassMemberInfo member;

    public MemberHolder(View itemView) {
        super(itemView);

        headerView = (ImageView) itemView.findViewById(R.id.header);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
    }

    /**
     * Takes no position and has no null check, so a null member fails at the nickname read.
     */
    public void bind(ClassMemberInfo member) {
        this.member = member;
        nameView.setText(member.nickname);
        ImageLoader.loadWithStrategy(mContext, member.photo,
                R.drawable.icon_head_portrait136,
                new CropCircleTransformation(mContext), headerView);
    }

}
