/*
 * Shows a homework notice row. The payload's content goes to the confirm-person line, the
 * payload's item list is rendered as numbered lines in the detail view, and a subject icon is
 * chosen from the read status and the subject.
 */
package com.zenvoro.app.message.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.util.SubjectIcons;
import com.zenvoro.app.message.bean.HomeworkMessageBean;
import com.zenvoro.app.message.bean.NoticeMessage;

public class HomeworkNoticeHolder extends NoticeHolder {
    private TextView confirmPersonView;
    public TextView detailView;
    private ImageView subjectImage;

    public HomeworkNoticeHolder(View view) {
        super(view);
        confirmPersonView = $(R.id.text_confirm_person);
        // Uses the same view id as the base contentView, and because this text is set after
        // super.bindNotice, it is what the row finally shows there.
        detailView = $(R.id.tv_content);
        subjectImage=$(R.id.img_subject);
    }


    @Override
    public void bindNotice(NoticeMessage noticeMessage) {
        super.bindNotice(noticeMessage);
        confirmPersonView.setText(noticeMessage.payload.content);
        String detailTxt="";
        if(noticeMessage.payload.list!=null){

            // Each item becomes its index, a dot and its content, and items are joined with
            // newlines with no trailing one. Items (1, A) and (2, B) give 1.A and 2.B on two
            // lines, and a null list leaves the text empty.
            for (int i=0;i<noticeMessage.payload.list.size();i++){
                HomeworkMessageBean bean=noticeMessage.payload.list.get(i);
                detailTxt+=noticeMessage.payload.list.size()>0? bean.index+".":"";
                detailTxt+=bean.content;
                if(i<noticeMessage.payload.list.size()-1){
                    detailTxt+="\n";
                }
            }
        }

        detailView.setText(detailTxt);

        // The icon lookup takes read_status and payload.major minus one.
        int subjectItcon=SubjectIcons.getSubjectIcon(noticeMessage.read_status,noticeMessage.payload.major-1);
        subjectImage.setImageResource(subjectItcon);
    }
}
