/*
 * Shows knowledge points as a collapsible tree up to three levels deep, in a pull-refresh list
 * with refresh and load-more turned off. The adapter flattens the tree on demand. getDataCount
 * counts every root node, the children of each opened root and the grandchildren of each opened
 * child. getItemDataType walks the same path to find the node at a position and its depth. Depth 1
 * uses the root holder and layout, while depths 2 and 3 share the child holder and layout, and
 * level 3 names are indented with a tab. Both walks must apply the same opened and non-empty
 * tests, or counts and positions disagree.
 */
package com.zenvoro.app.main.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.base.BaseRecyclerAdapter.BaseViewHolder;
import com.zenvoro.app.library.view.PullRefreshView;
import com.zenvoro.app.main.model.KnowledgePointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点的解析页面
 */
public class KnowledgePointActivity extends MyActivity {
    private PullRefreshView prv_knowledge_point;
    private KnowledgeAdapter adapter;

    /**
     * View types double as tree depth: 1 for root, 2 for child, 3 for grandchild. The same int
     * reaches getListItemView, createHolder and the child holder's bind.
     */
    public static final int TYPE_KNOWLEDGE_1=1;
    public static final int TYPE_KNOWLEDGE_2=2;
    public static final int TYPE_KNOWLEDGE_3=3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_point);

        initView();
        initData();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    private void initData() {

        // The adapter is built after initView because it needs the RecyclerView held by the
        // pull-refresh view.
        adapter=new KnowledgeAdapter(this, prv_knowledge_point.getRecyclerView());
        prv_knowledge_point.setAdapter(adapter);
    }

    private void initView() {
        prv_knowledge_point=(PullRefreshView) findViewById(R.id.prv_knowledge_point);
        prv_knowledge_point.setHasContent(false);
        prv_knowledge_point.setRefresh(false);
        prv_knowledge_point.setRefreshEnabled(false);
        prv_knowledge_point.setLoadMoreEnable(false);
    }

    private class KnowledgeAdapter extends BaseRecyclerAdapter {
        private List<KnowledgePointModel> models = new ArrayList<KnowledgePointModel>();
        /**
         * Holds the node found by the most recent getItemDataType call; it is null when that
         * position matched no visible node.
         */
        private KnowledgePointModel selectedModel;

        public KnowledgeAdapter(Activity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        /**
         * This walks the tree in display order and, as a side effect, stores the matched node in
         * selectedModel. initItemView reads that field, so it depends on this call being made for
         * the same position just before it. The counter is raised by one first and decremented
         * before each check, so position p matches the p-th visited node, counting from 0.
         */
        @Override
        public int getItemDataType(int i) {
            // Cleared first so that a position past the visible nodes leaves it null, and
            // initItemView then skips binding.
            selectedModel=null;
            ++i;
            for (KnowledgePointModel model1 : models) {
                --i;
                if (i==0) {
                    selectedModel=model1;
                    return TYPE_KNOWLEDGE_1;
                }
                // A node's children are walked only if it is opened and has at least one child,
                // the same test getDataCount uses; a closed node hides its whole subtree.
                if (model1.isOpened && model1.children != null && model1.children.size()>0) {
                    // Example: roots A (opened, with closed children B1 and B2) and C give
                    // positions A=0, B1=1, B2=2, C=3. For position 2, i becomes 3, A drops it to
                    // 2, B1 to 1 and B2 to 0, so B2 is selected as TYPE_KNOWLEDGE_2.
                    for (KnowledgePointModel model2 : model1.children) {
                        --i;
                        if (i==0) {
                            selectedModel=model2;
                            return TYPE_KNOWLEDGE_2;
                        }
                        if (model2.isOpened && model2.children != null && model2.children.size()>0) {
                            // Third-level nodes are leaves here; their own isOpened and children
                            // are never read.
                            for (KnowledgePointModel model3 : model2.children) {
                                --i;
                                if (i==0) {
                                    selectedModel=model3;
                                    return TYPE_KNOWLEDGE_3;
                                }
                            }
                        }
                    }
                }
            }

            // Reached when no visible node matches, including negative positions; selectedModel
            // stays null.
            return TYPE_KNOWLEDGE_1;
        }

        @Override
        protected void initItemView(int type, BaseViewHolder holder, int i) {
            // Returns without binding when the position matched no node.
            if(selectedModel==null) {
                return;
            }
            // Type 1 must pair with RootKnowledgeHolder and every other type with
            // ChildKnowledgeHolder, as createHolder does; otherwise the cast throws
            // ClassCastException.
            if(type==TYPE_KNOWLEDGE_1) {
                // 根级
                ((RootKnowledgeHolder)holder).bind(selectedModel);
            } else {
                // 子级
                ((ChildKnowledgeHolder)holder).bind(selectedModel);
            }
        }

        @Override
        protected View getListItemView(ViewGroup viewGroup, int i) {
            // Here the argument is the view type, not a position; levels 2 and 3 share one layout.
            if(i==TYPE_KNOWLEDGE_1) {
                return LayoutInflater.from(context).inflate(R.layout.holder_knowledge_point_level1, null);
            } else {
                return LayoutInflater.from(context).inflate(R.layout.holder_knowledge_point_level2, null);
            }
        }

        @Override
        public int getDataCount() {
            // An empty models list gives 0. Example: opened A with opened child B1 (3 children)
            // and closed child B2, plus closed root C, gives 1 + 1 + 3 + 1 + 1 = 7.
            int count=0;
            for (KnowledgePointModel model1 : models) {
                ++count;
                if (model1.isOpened && model1.children != null && model1.children.size()>0) {
                    for (KnowledgePointModel model2 : model1.children) {
                        ++count;
                        if (model2.isOpened && model2.children != null && model2.children.size()>0) {
                            // Grandchildren are added by size without iterating, matching
                            // getItemDataType, which never descends below level 3.
                            count+=model2.children.size();
                        }
                    }
                }
            }

            return count;
        }

        @Override
        protected BaseViewHolder createHolder(int i, View rootView) {
            if(i==TYPE_KNOWLEDGE_1) {
                return new RootKnowledgeHolder(i, rootView);
            }

            // Levels 2 and 3 both get this holder; the stored type lets bind tell them apart.
            return new ChildKnowledgeHolder(i, rootView);
        }
    }

    /**
     * 根级知识点
     *
     */
    private class RootKnowledgeHolder extends BaseViewHolder {
        private int type;
        private TextView nameText, warningText, percentText;
        private ImageView arrowView;

        public RootKnowledgeHolder(int type, View itemRootView) {
            super(itemRootView);
            this.type=type;
            nameText=(TextView) itemRootView.findViewById(R.id.tv_name);
            percentText=(TextView) itemRootView.findViewById(R.id.tv_percent);
            warningText=(TextView) itemRootView.findViewById(R.id.tv_warning);
            arrowView=(ImageView) itemRootView.findViewById(R.id.iv_arrow);
        }

        public void bind(KnowledgePointModel model) {
            nameText.setText(model.name);
            percentText.setText(model.percent+"%");
            warningText.setText(model.warning);
            // isOpened picks an up or down arrow, so rebinding after toggling it refreshes the
            // arrow.
            arrowView.setBackgroundResource(model.isOpened?R.drawable.icon_uparrow:R.drawable.icon_arrow_down_gray);
        }
    }

    /**
     * 子级知识点
     *
     */
    private class ChildKnowledgeHolder extends BaseViewHolder {
        private int type;
        private View nameView;
        private TextView nameText, percentText;

        public ChildKnowledgeHolder(int type, View itemRootView) {
            super(itemRootView);
            this.type=type;
            // nameView and nameText are the same view, found by the same id.
            nameView=itemRootView.findViewById(R.id.tv_name);
            nameText=(TextView) itemRootView.findViewById(R.id.tv_name);
            percentText=(TextView) itemRootView.findViewById(R.id.tv_percent);
        }

        public void bind(KnowledgePointModel model) {
            percentText.setText(model.percent+"%");

            // Types other than 2 or 3 leave the name untouched and set only the percent.
            if(type==TYPE_KNOWLEDGE_2) {
                nameView.setVisibility(View.VISIBLE);
                nameText.setText(model.name);
            } else if(type==TYPE_KNOWLEDGE_3) {
                nameView.setVisibility(View.VISIBLE);
                // Level-3 names get a leading tab character as indentation.
                nameText.setText("\t"+model.name);
            }
        }
    }
}
