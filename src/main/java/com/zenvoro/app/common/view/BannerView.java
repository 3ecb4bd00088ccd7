/*
 * Shows a swipeable banner carousel: it keeps only the banners whose time window is open, hands
 * them to a BannerAdapter inside an AutoScrollViewPager, and draws one indicator dot per page that
 * follows the selected page. initView builds the pager and a default adapter in every constructor,
 * and a page-change listener drives selectDot. setDefault must be called before setdatas, because
 * setdatas reads defaultId both to stamp kept banners and to decide whether a placeholder page is
 * shown. setAdapter swaps in another adapter, and any later setdatas call fills that one.
 */
package com.zenvoro.app.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvoro.app.R;
import com.zenvoro.app.common.adapter.BannerAdapter;
import com.zenvoro.app.common.model.BannerBaseBean;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout  {
    private AutoScrollViewPager viewPager;

    private LinearLayout dotLayout;
    private Context context;
    private BannerAdapter adapter;
    /**
     * Id handed to banners as defId. Zero means no default, which is the state until setDefault is
     * called.
     */
    private int defaultId;
    public BannerView(Context context) {
        super(context);
        this.context=context;
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView(context);
    }


    /**
     * Marks only the dot for the given page as selected. With no dots (zero or one banner),
     * childCount is 0, so the range check fails for any non-negative position and nothing changes.
     */
    private void selectDot(int position) {

        int childCount = dotLayout.getChildCount();
        if(childCount != 0) {
            // Wraps positions past the dot count, for example 3 dots and position 7 give 7 % 3 =
            // 1. The modulo is skipped at 0 to avoid dividing by zero.
            position = position % childCount;
        }

        if(childCount > position ) {
            for(int i = 0; i < childCount; i++) {
                View dot = dotLayout.getChildAt(i);
                if(position == i) {
                    dot.setSelected(true);
                }else {
                    dot.setSelected(false);
                }
            }
        }
    }


    private void initView(Context context) {
        // Inflating with a null root drops the layout params of the XML root, so the view is added
        // below with explicit MATCH_PARENT params.
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_banner_layout, null);

        dotLayout = (LinearLayout) convertView.findViewById(R.id.baner_dot_layout);
        viewPager = (AutoScrollViewPager) convertView.findViewById(R.id.banner_pager);
        addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Creating an adapter here means the pager always has one, even before setAdapter or
        // setdatas runs.
        adapter = new BannerAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                selectDot(arg0);
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
    }

    public void setDefault(int defaultId) {
        this.defaultId=defaultId;
    }

    public void setInterval(long interval) {
        if(viewPager!=null)
        viewPager.setInterval(interval);
    }

    public void setdatas(List<? extends BannerBaseBean> banners) {
        // The view stays visible when there are banners or a default id. With neither, it is
        // hidden in the final else branch.
        if(!StringUtil.isListEmpty(banners)|| defaultId!=0){

            setVisibility(View.VISIBLE);
            List<BannerBaseBean> list=new ArrayList<>();

            if(!StringUtil.isListEmpty(banners))
            for(BannerBaseBean banner:banners){

                // Time in seconds, so startAt and endAt are compared as seconds.
                long currentTime=System.currentTimeMillis()/1000;

                boolean isAdd=true;
                // An endAt above 0 opens the window startAt <= now < endAt. For example, with
                // startAt=1000 and endAt=2000, now=1999 is kept and now=2000 is dropped. An endAt
                // of 0 or less keeps the banner regardless of startAt.
                if(banner.endAt>0) {
                    if(currentTime<banner.startAt||  banner.endAt<=currentTime){
                        isAdd=false;
                    }
                    else{
                        if(defaultId!=0){
                            // Writes into the caller's bean objects, so their defId changes in
                            // place.
                            banner.defId=defaultId;
                        }
                    }
                }
                else{
                    if(defaultId!=0){
                        banner.defId=defaultId;
                    }
                }

                if(isAdd)
                    list.add(banner);
            }

           if(!StringUtil.isListEmpty(list)){
               adapter.setBanners(list);
               adapter.notifyDataSetChanged();


               // Each dot is 5dp square with a 5dp left gap. The size goes through DensityUtil and
               // the margin through the raw display density.
               LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
               dotParams.leftMargin = (int) ( 5 * getResources().getDisplayMetrics().density );


               int PageCount = list.size();
               dotLayout.removeAllViews();

               for(int i = 0; i < PageCount; i++) {
                   // A single banner gets no dots, which also leaves selectDot with nothing to
                   // update.
                   if(PageCount==1)
                    break;


                   //初始化图片
                   ImageView dotImage = new ImageView(getContext());
                   dotImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_banner_selector));
                   dotLayout.addView(dotImage, dotParams);
                   // Only the first dot starts selected, matching the pager's first page before
                   // any onPageSelected call.
                   if(i == 0) {
                       dotImage.setSelected(true);
                   }
               }

               if(PageCount==1){
                   // With one page, swiping is turned off and the early return skips
                   // startAutoScroll.
                   viewPager.setScrollble(false);
                   return;
               }
               else{
                   viewPager.setScrollble(true);
               }
               viewPager.startAutoScroll();
           }
            else{
               // Reached when every banner was filtered out or none was given. A lone bean
               // carrying only defId becomes the placeholder page, and the dots are removed since
               // one page needs none.
               if(defaultId!=0){
                   List<BannerBaseBean> _list=new ArrayList<>();
                   BannerBaseBean m=new BannerBaseBean();
                   m.defId=defaultId;
                   _list.add(m);
                   adapter.setBanners(_list);
                   adapter.notifyDataSetChanged();
                   dotLayout.removeAllViews();
               }
            }
        }
        else{
            setVisibility(View.GONE);
        }

    }


}
