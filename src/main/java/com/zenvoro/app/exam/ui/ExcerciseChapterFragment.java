/*
 * Loads a chapter catalog for a major and shows it as an expandable list of groups and their child
 * chapters, letting the user pick a leaf chapter. setMajor starts the request, and
 * doServiceResNext passes the parsed result to setchapters. setchapters stores the list, finds the
 * group and child positions of the current selection and refreshes the list if the view exists.
 * isLoaded records whether the view exists, so data that arrives first is only stored and is
 * applied later by initData. A click on a group or child that has no children becomes the
 * selection, is drawn in green, and its id is sent to the listener.
 */
package com.zenvoro.app.exam.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenvoro.app.MyBaseFragment;
import com.zenvoro.app.R;
import com.zenvoro.app.exam.api.KnowledgeApi;
import com.zenvoro.app.exam.model.ChapterBean;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.StringUtil;

import java.util.List;

public class ExcerciseChapterFragment extends MyBaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {


    private ExpandableListView lvchapters;
    private List<ChapterBean> chapters;
    private final int REQ_CHAPTER = 1;
    private ChapterAdapter adapter;
    private String major;
    private ChapterBean curSelect;
    /**
     * True only between initData and onDestroyView, while lvchapters and the adapter are attached
     * to a live view.
     */
    private boolean isLoaded;
    private OnSelectNextListener exerciseSelectNext;
    /**
     * Positions are -1 when nothing is selected; both adapter views compare them to decide the
     * highlight.
     */
    private int curGroupPosition = -1;
    private int curChildPosition = -1;

    public ExcerciseChapterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enhance_kaodian, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvchapters = (ExpandableListView) view.findViewById(R.id.lv_key_points);
        lvchapters.setOnGroupClickListener(this);
        lvchapters.setOnChildClickListener(this);
        adapter = new ChapterAdapter(getContext());
        lvchapters.setAdapter(adapter);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
    }

    /**
     * Applies chapters that may have arrived before the view existed, and reopens the group that
     * was selected before.
     */
    private void initData() {

        adapter.setChapters(chapters);
        adapter.notifyDataSetChanged();
        isLoaded = true;
        if (curGroupPosition != -1) {
            lvchapters.setSelectedGroup(curGroupPosition);
            lvchapters.expandGroup(curGroupPosition);
        }
    }

    /**
     * Relies on curSelect being set, which both click handlers do before calling this method.
     */
    private void tellChooseNext() {
        if (exerciseSelectNext != null) {
            exerciseSelectNext.onSelectNext(curSelect.id);
        }
    }

    /**
     * Calling again with the same major does nothing and keeps the selection. A new major clears
     * the positions and the selection before the request, so an old highlight is not applied to
     * the new catalog.
     */
    public void setMajor(String major) {
        if (this.major != null && this.major.equals(major))
            return;
        this.major = major;
        curGroupPosition = -1;
        curChildPosition = -1;
        curSelect = null;
        // The fragment is passed as the callback, and the response comes back through
        // doServiceResNext.
        new KnowledgeApi().getCatalogList(major, this);
    }

    public void setExerciseSelectNext(OnSelectNextListener exerciseSelectNext) {
        this.exerciseSelectNext = exerciseSelectNext;
    }

    @Override
    public void doServiceResNext(ApiResult result) {
        // Only the result whose code equals the catalog-list constant is handled; any other result
        // is ignored.
        if ("https://api.exam-platform.example/v1/catalog/list".equals(result.code)) {
            setchapters(JSONArray.parseArray(result.data, ChapterBean.class));
        }
    }

    public void setchapters(List<ChapterBean> chapters) {
        this.chapters = chapters;
        // Finding the selection depends on ChapterBean equality in contains and indexOf. The loop
        // does not break, so the last matching group wins; for example, a selection at child 1 of
        // group 2 gives group 2 and child 1. If nothing matches, the old positions stay.
        if (chapters != null && curSelect != null) {
            int groupCount = chapters.size();
            for (int i = 0; i < groupCount; i++) {
                ChapterBean viewModels = chapters.get(i);
                if (viewModels.children != null && viewModels.children.contains(curSelect)) {
                    curChildPosition = viewModels.children.indexOf(curSelect);
                    curGroupPosition = i;
                }
            }
        }
        // Views are touched only while they exist; otherwise initData applies the stored list
        // later.
        if (isLoaded) {
            adapter.setChapters(chapters);
            adapter.notifyDataSetChanged();
            if (-1 != curGroupPosition) {
                lvchapters.setSelectedGroup(curGroupPosition);
                lvchapters.expandGroup(curGroupPosition);
            }
        }
    }

    /**
     * Only stores the chapter. Its positions are worked out on the next setchapters, so it must be
     * called before the catalog arrives for a highlight to appear.
     */
    public void setCurChapter(ChapterBean curChapter) {
        curSelect = curChapter;
    }

    public ChapterBean getCurChapter() {
        return curSelect;
    }

    /**
     * Returns the first group whose children contain the selection, or null when nothing is
     * selected or the selection is itself a group.
     */
    public ChapterBean getSelectPChapter() {
        ChapterBean cp = null;
        if (chapters != null) {
            for (ChapterBean viewModels : chapters) {
                if (curSelect != null && viewModels.children != null && viewModels.children.contains(curSelect)) {
                    cp = viewModels;
                    break;
                }
            }
        }
        return cp;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A child with no children of its own is a leaf and becomes the selection; returning true
        // marks the click as handled, and false passes it on to the list.
        ChapterBean cap = (ChapterBean) adapter.getChild(groupPosition, childPosition);
        if (StringUtil.isEmpty(cap.children)) {
            curSelect = cap;
            curGroupPosition = groupPosition;
            curChildPosition = childPosition;
            adapter.notifyDataSetChanged();
            tellChooseNext();
            return true;
        }
        return false;
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ChapterBean group = (ChapterBean) adapter.getGroup(groupPosition);
        // A group with no children is selected like a leaf. curChildPosition is left as it is, and
        // returning false for a group with children lets the list expand or collapse it.
        if (StringUtil.isEmpty(group.children)) {
            curSelect = group;
            curGroupPosition = groupPosition;
            adapter.notifyDataSetChanged();
            tellChooseNext();
            return true;
        }
        return false;
    }

    class ChapterAdapter extends BaseExpandableListAdapter {

        private List<ChapterBean> chapters;
        private Context context;
        private LayoutInflater inflater;

        public ChapterAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setChapters(List<ChapterBean> chapters) {
            this.chapters = chapters;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return chapters.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Puts the group in the high bits and the child in the low 16 bits; for example, group
            // 3 and child 5 give 196613.
            return groupPosition << 16 | childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.holder_chapter_child, null);
            }
            // The shadow is shown only on the first child of each group.
            convertView.findViewById(R.id.shadow).setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);

            View dotView = convertView.findViewById(R.id.dot_select);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_chapter_detail);
            textView.setText(((ChapterBean) getChild(groupPosition, childPosition)).title);

            // A child is highlighted only when both its group and its child position match the
            // selection.
            int colorRes = curGroupPosition == groupPosition &&
                    childPosition == curChildPosition ? R.color.green_1 : R.color.black_2;

            textView.setTextColor(ContextCompat.getColor(context, colorRes));
            dotView.setSelected(
                    curGroupPosition == groupPosition &&
                            childPosition == curChildPosition);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<ChapterBean> childRen = chapters.get(groupPosition).children;
            if (StringUtil.isEmpty(childRen)) {
                return 0;
            }
            return childRen.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return chapters.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            if (StringUtil.isEmpty(chapters)) {
                return 0;
            }
            return chapters.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.holder_chapter_group, null);
            }
            TextView chapterGroup = (TextView) convertView.findViewById(R.id.tv_chapter_group);
            chapterGroup.setText(chapters.get(groupPosition).title);
            // The group is drawn in green when it is the selected leaf group or holds the selected
            // child.
            int colorRes = curGroupPosition == groupPosition ? R.color.green_1 : R.color.black_1;
            chapterGroup.setTextColor(ContextCompat.getColor(context, colorRes));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
