/*
 * Lays out up to nine pictures inside a RelativeLayout, each ImageView sitting in its own
 * container child. onFinishInflate collects the nine containers, nine images and nine tip images
 * from the inflated children, registers clicks, then measureCells builds a default three-by-three
 * set of LayoutParams. setPictrueUri picks a pattern from the picture count: one large picture,
 * two halves, one large cell beside two small ones, a two-by-two grid, two over three, or the
 * three-by-three grid. It then applies all eighteen LayoutParams. onClick reports the tapped
 * image's zero-based index and the current URI list to an OnPicClickListener.
 */
package com.zenvoro.app.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.zenvoro.app.R;
import com.zenvoro.app.library.util.BitmapUtil;
import com.zenvoro.app.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects children with ids layout_1..layout_9, picture1..picture9 and gif_tips_1..gif_tips_9; a
 * missing one leaves a null field that throws a NullPointerException where the code first uses it.
 */
public class Picture9View extends RelativeLayout implements View.OnClickListener{



	/**
	 * Kept so that onFinishInflate and setPictrueUri can pass it to measureCells.
	 */
	private Context context;
	/**
	 * Number of cells in use: the URI list size capped at nine, left at 0 until a non-empty list
	 * is set.
	 */
	private int pictureCount=0;
	private int pendingIndex=0;
	
    /**
     * Container params, rebuilt by measureCells and, for the cells of the chosen pattern, by
     * setPictrueUri; cells outside the pattern keep whatever params were built last.
     */
    private RelativeLayout.LayoutParams layout1Params;
    private RelativeLayout.LayoutParams layout2Params;
    private RelativeLayout.LayoutParams layout3Params;
    private RelativeLayout.LayoutParams layout4Params;
    private RelativeLayout.LayoutParams layout5Params;
    private RelativeLayout.LayoutParams layout6Params;
    private RelativeLayout.LayoutParams layout7Params;
    private RelativeLayout.LayoutParams layout8Params;
    private RelativeLayout.LayoutParams layout9Params;

    /**
     * Image params, a cellSize square inside each container except in the single-picture pattern.
     */
    private RelativeLayout.LayoutParams picture1Params;
    private RelativeLayout.LayoutParams picture2Params;
    private RelativeLayout.LayoutParams picture3Params;
    private RelativeLayout.LayoutParams picture4Params;
    private RelativeLayout.LayoutParams picture5Params;
    private RelativeLayout.LayoutParams picture6Params;
    private RelativeLayout.LayoutParams picture7Params;
    private RelativeLayout.LayoutParams picture8Params;
    private RelativeLayout.LayoutParams picture9Params;

    /**
     * The list reference last passed to setPictrueUri, handed as-is to the click listener.
     */
    private List<String> pictureUris;
    
    /**
     * Side in pixels of the most recently sized cell; setPictrueUri overwrites it, so after the
     * five-picture pattern it holds the small bottom-row size.
     */
    private int cellSize;
    
	/**
	 * Static, so marginPx is shared by every instance and recomputed from the caller's context on
	 * each measureCells call.
	 */
	private static int marginDp = 5;
	private static int marginPx;
	
	/**
	 * Display width in pixels less DensityUtil.dip2px(context, 11); every pattern divides this
	 * width.
	 */
	int contentWidth;

	private RelativeLayout layout1,layout2,layout3,layout4,layout5,layout6,layout7,layout8,layout9;
	private ImageView picture1,picture2,picture3,picture4,picture5,picture6,picture7,picture8,picture9;

	private OnPicClickListener clickListener;
	
	/**
	 * Index i in these lists is cell i+1, matching the position reported by onClick.
	 */
	private ArrayList<RelativeLayout> layoutViews;
	private ArrayList<ImageView> pictureViews;



	/**
	 * Position is zero-based (picture1 gives 0) and uris is the list last set, which is null or
	 * empty if setPictrueUri got one.
	 */
	public interface OnPicClickListener{
		void onPicClick(View view,int position,List<String> uris);
	}

	private void refreshCount(){
		for(int i=0;i<pictureCount;i++){
		}
	}

    int spareIndex = 0;
    
    /**
     * Builds the three-by-three pattern; it reads layout1..layout8 ids for the RIGHT_OF and BELOW
     * rules, so it must run after those fields are found.
     */
    private void measureCells(Context context){
    	contentWidth = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 11);
    	marginPx = DensityUtil.dip2px(context, marginDp);
    	// Three cells share the width less two gaps: with contentWidth 1000 and marginPx 15,
    	// cellSize is (1000-30)/3 = 323.
    	cellSize = (contentWidth-2*marginPx)/3;
    	// First column gets a left margin, and every cell gets a bottom margin that spaces the
    	// rows.
    	layout1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout1Params.leftMargin = marginPx;
    	layout1Params.bottomMargin = marginPx;
    	
    	layout2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout2Params.rightMargin = marginPx;
    	layout2Params.leftMargin = marginPx;
    	layout2Params.bottomMargin = marginPx;
    	// The middle column's left and right margins make both horizontal gaps, so the third
    	// column needs no horizontal margin.
    	layout2Params.addRule(RelativeLayout.RIGHT_OF, layout1.getId());
    	
    	layout3Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout3Params.bottomMargin = marginPx;
    	layout3Params.addRule(RelativeLayout.RIGHT_OF, layout2.getId());
    	
    	layout4Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout4Params.bottomMargin = marginPx;
    	layout4Params.leftMargin = marginPx;
    	// Rows two and three hang below the cell above, and their middle and right cells are also
    	// placed right of their left neighbour.
    	layout4Params.addRule(RelativeLayout.BELOW, layout1.getId());
    	
    	layout5Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout5Params.rightMargin = marginPx;
    	layout5Params.leftMargin = marginPx;
    	layout5Params.bottomMargin = marginPx;
    	layout5Params.addRule(RelativeLayout.BELOW, layout2.getId());
    	layout5Params.addRule(RelativeLayout.RIGHT_OF, layout4.getId());
    	
    	layout6Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout6Params.bottomMargin = marginPx;
    	layout6Params.addRule(RelativeLayout.BELOW, layout3.getId());
    	layout6Params.addRule(RelativeLayout.RIGHT_OF, layout5.getId());
    	
    	layout7Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout7Params.leftMargin = marginPx;
    	layout7Params.bottomMargin = marginPx;
    	layout7Params.addRule(RelativeLayout.BELOW, layout4.getId());
    	
    	layout8Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout8Params.rightMargin = marginPx;
    	layout8Params.leftMargin = marginPx;
    	layout8Params.bottomMargin = marginPx;
    	layout8Params.addRule(RelativeLayout.BELOW, layout5.getId());
    	layout8Params.addRule(RelativeLayout.RIGHT_OF, layout7.getId());
    	
    	layout9Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	layout9Params.bottomMargin = marginPx;
    	layout9Params.addRule(RelativeLayout.BELOW, layout6.getId());
    	layout9Params.addRule(RelativeLayout.RIGHT_OF, layout8.getId());
    	
    	// Each image fills its container, since both share the cellSize square.
    	picture1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	picture2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	picture3Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	picture4Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	picture5Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	picture6Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	picture7Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	picture8Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    	picture9Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
    }

	
	
	/**
	 * All three constructors only store the context; the children are found later in
	 * onFinishInflate.
	 */
	public Picture9View(Context context){
		super(context);
		this.context = context;
	}
	

	
	public Picture9View(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	
	
	public Picture9View(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Maps the tapped image id to its zero-based cell index; ids other than picture1..picture9 and
	 * a missing listener are ignored.
	 */
	@Override
	public void onClick(View arg0) {
		if(clickListener!=null){
			switch (arg0.getId()) {
			case R.id.picture1:
				clickListener.onPicClick(arg0, 0, pictureUris);
				break;
			case R.id.picture2:
				clickListener.onPicClick(arg0, 1, pictureUris);
				break;
			case R.id.picture3:
				clickListener.onPicClick(arg0, 2, pictureUris);
				break;
			case R.id.picture4:
				clickListener.onPicClick(arg0, 3, pictureUris);
				break;
			case R.id.picture5:
				clickListener.onPicClick(arg0, 4, pictureUris);
				break;
			case R.id.picture6:
				clickListener.onPicClick(arg0, 5, pictureUris);
				break;
			case R.id.picture7:
				clickListener.onPicClick(arg0, 6, pictureUris);
				break;
			case R.id.picture8:
				clickListener.onPicClick(arg0, 7, pictureUris);
				break;
			case R.id.picture9:
				clickListener.onPicClick(arg0, 8, pictureUris);
				break;
			}
		}
	}

	/**
	 * Runs once the XML children exist; it fills the view fields and lists, then builds the
	 * default grid.
	 */
	@Override
	protected void onFinishInflate() {
		layoutViews = new ArrayList<RelativeLayout>(9);
		layout1 = (RelativeLayout) findViewById(R.id.layout_1);
		layout2 = (RelativeLayout) findViewById(R.id.layout_2);
		layout3 = (RelativeLayout) findViewById(R.id.layout_3);
		layout4= (RelativeLayout) findViewById(R.id.layout_4);
		layout5 = (RelativeLayout) findViewById(R.id.layout_5);
		layout6 = (RelativeLayout) findViewById(R.id.layout_6);
		layout7 = (RelativeLayout) findViewById(R.id.layout_7);
		layout8 = (RelativeLayout) findViewById(R.id.layout_8);
		layout9 = (RelativeLayout) findViewById(R.id.layout_9);
		layoutViews.add(layout1);
		layoutViews.add(layout2);
		layoutViews.add(layout3);
		layoutViews.add(layout4);
		layoutViews.add(layout5);
		layoutViews.add(layout6);
		layoutViews.add(layout7);
		layoutViews.add(layout8);
		layoutViews.add(layout9);
		
		pictureViews = new ArrayList<ImageView>(9);
		picture1 = (ImageView) findViewById(R.id.picture1);pictureViews.add(picture1);
		picture2 = (ImageView) findViewById(R.id.picture2);pictureViews.add(picture2);
		picture3 = (ImageView) findViewById(R.id.picture3);pictureViews.add(picture3);
		picture4 = (ImageView) findViewById(R.id.picture4);pictureViews.add(picture4);
		picture5 = (ImageView) findViewById(R.id.picture5);pictureViews.add(picture5);
		picture6 = (ImageView) findViewById(R.id.picture6);pictureViews.add(picture6);
		picture7 = (ImageView) findViewById(R.id.picture7);pictureViews.add(picture7);
		picture8 = (ImageView) findViewById(R.id.picture8);pictureViews.add(picture8);
		picture9 = (ImageView) findViewById(R.id.picture9);pictureViews.add(picture9);
		
		// Clicks on the images, not on the containers, reach onClick.
		for(int i=0;i<9;i++){
			pictureViews.get(i).setOnClickListener(this);
		}
		
		
		gifTipViews = new ArrayList<ImageView>(9);
		
		gifTip1 = (ImageView) findViewById(R.id.gif_tips_1);gifTipViews.add(gifTip1);
		gifTip2 = (ImageView) findViewById(R.id.gif_tips_2);gifTipViews.add(gifTip2);
		gifTip3 = (ImageView) findViewById(R.id.gif_tips_3);gifTipViews.add(gifTip3);
		gifTip4 = (ImageView) findViewById(R.id.gif_tips_4);gifTipViews.add(gifTip4);
		gifTip5 = (ImageView) findViewById(R.id.gif_tips_5);gifTipViews.add(gifTip5);
		gifTip6 = (ImageView) findViewById(R.id.gif_tips_6);gifTipViews.add(gifTip6);
		gifTip7 = (ImageView) findViewById(R.id.gif_tips_7);gifTipViews.add(gifTip7);
		gifTip8 = (ImageView) findViewById(R.id.gif_tips_8);gifTipViews.add(gifTip8);
		gifTip9 = (ImageView) findViewById(R.id.gif_tips_9);gifTipViews.add(gifTip9);
		
		// Each tip image is tagged with its zero-based cell index.
		for(int i=0;i<9;i++){
			gifTipViews.get(i).setTag(i);
		}
		
		// Called last because measureCells reads the container ids found above.
		measureCells(context);
	}



	public void setOnPicClickListener(OnPicClickListener listener){
		this.clickListener = listener;
	}

	private ImageView gifTip1,gifTip2,gifTip3,gifTip4,gifTip5,gifTip6,gifTip7,gifTip8,gifTip9;
	private ArrayList<ImageView> gifTipViews;
	
	/**
	 * Needs onFinishInflate to have run first, because every branch uses the picture and layout
	 * fields and measureCells' results.
	 */
	public void setPictrueUri(List<String> pictureUris){

		this.pictureUris = pictureUris;
		
		// A null or empty list is stored but leaves the current layout untouched.
		if(this.pictureUris==null||(this.pictureUris.size()==0)){
			return;
		}
		
		// Lists longer than nine use only the first nine.
		pictureCount = Math.min(this.pictureUris.size(),9);
		
		
		switch (pictureCount) {
		case 1:
		{
			float width = 0, height = 0;
			// If reading the bitmap size throws, width and height stay 0, width>height is false,
			// and the square CENTER_CROP branch is taken.
			try {
				int[] wh = BitmapUtil.getBitmapSize(pictureUris.get(0));
				width = wh[0];  
				height = wh[1];
				
			} catch (Exception e) {
			}
			
			// Landscape images keep their aspect at full width; square or portrait ones are
			// cropped into a full-width square.
			if(width>height){
				picture1.setScaleType(ScaleType.FIT_CENTER);
				// Float arithmetic, with width > height >= 0 so width is never 0: an 800x400 image
				// at contentWidth 1000 gives height 1000/800*400 = 500.
				picture1Params = new RelativeLayout.LayoutParams(contentWidth, (int) (contentWidth/width*height));
			}else{
				picture1.setScaleType(ScaleType.CENTER_CROP);
				picture1Params = new RelativeLayout.LayoutParams(contentWidth, contentWidth);
			}
			picture1Params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			// The single container fills the parent and the image is centred in it.
			layout1Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

			break;
		case 2:
			picture1.setScaleType(ScaleType.CENTER_CROP);
	    	// Two half-width squares side by side: (1000-15)/2 = 492 with contentWidth 1000 and
	    	// marginPx 15.
	    	cellSize = (contentWidth-marginPx)/2;
	    	layout1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout1Params.leftMargin = marginPx;
	    	layout1Params.bottomMargin = marginPx;
	    	picture1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);

	    	layout2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout2Params.rightMargin = marginPx;
	    	layout2Params.leftMargin = marginPx;
	    	layout2Params.bottomMargin = marginPx;
	    	layout2Params.addRule(RelativeLayout.RIGHT_OF, layout1.getId());
			picture2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			break;
		case 3:
			picture1.setScaleType(ScaleType.CENTER_CROP);
	    	// Large left cell (985*2)/3 = 656 wide and 671 tall, matching two 328-pixel small
	    	// cells plus their 15-pixel gap on the right.
	    	cellSize = (contentWidth-marginPx)*2/3;
	    	layout1Params = new RelativeLayout.LayoutParams(cellSize, cellSize+marginPx);
	    	layout1Params.leftMargin = marginPx;
	    	layout1Params.bottomMargin = marginPx;
	    	picture1Params = new RelativeLayout.LayoutParams(cellSize, cellSize+marginPx);

	    	cellSize = (contentWidth-marginPx)/3;
	    	layout2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout2Params.rightMargin = marginPx;
	    	layout2Params.leftMargin = marginPx;
	    	layout2Params.bottomMargin = marginPx;
	    	layout2Params.addRule(RelativeLayout.RIGHT_OF, layout1.getId());
			picture2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);

	    	layout3Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	// Cell 3 sits under cell 2, left-aligned with it, in the column right of the large
	    	// cell.
	    	layout3Params.addRule(RelativeLayout.RIGHT_OF, layout1.getId());
	    	layout3Params.addRule(RelativeLayout.BELOW, layout2.getId());
	    	layout3Params.addRule(RelativeLayout.ALIGN_LEFT, layout2.getId());
			picture3Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			
			break;
		case 4:
			picture1.setScaleType(ScaleType.CENTER_CROP);
	    	// Two-by-two grid of 492-pixel squares for contentWidth 1000, with the second row
	    	// placed BELOW the first.
	    	cellSize = (contentWidth-marginPx)/2;
			layout1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			layout1Params.leftMargin = marginPx;
			layout1Params.bottomMargin = marginPx;
			picture1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);

	    	layout2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout2Params.rightMargin = marginPx;
	    	layout2Params.leftMargin = marginPx;
	    	layout2Params.bottomMargin = marginPx;
	    	layout2Params.addRule(RelativeLayout.RIGHT_OF, layout1.getId());
			picture2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);

	    	layout3Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout3Params.bottomMargin = marginPx;
	    	layout3Params.leftMargin = marginPx;
	    	layout3Params.addRule(RelativeLayout.BELOW, layout1.getId());
			picture3Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			
	    	layout4Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout4Params.rightMargin = marginPx;
	    	layout4Params.leftMargin = marginPx;
	    	layout4Params.bottomMargin = marginPx;
	    	layout4Params.addRule(RelativeLayout.BELOW, layout2.getId());
	    	layout4Params.addRule(RelativeLayout.RIGHT_OF, layout3.getId());
			picture4Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			
			break;
		case 5:
			picture1.setScaleType(ScaleType.CENTER_CROP);
	    	cellSize = (contentWidth-marginPx)/2;
			layout1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			layout1Params.leftMargin = marginPx;
			layout1Params.bottomMargin = marginPx;
			picture1Params = new RelativeLayout.LayoutParams(cellSize, cellSize);

	    	layout2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout2Params.rightMargin = marginPx;
	    	layout2Params.leftMargin = marginPx;
	    	layout2Params.bottomMargin = marginPx;
	    	layout2Params.addRule(RelativeLayout.RIGHT_OF, layout1.getId());
			picture2Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			
			// Bottom row switches to thirds, (1000-30)/3 = 323, under the two top halves of 492.
			cellSize = (contentWidth-2*marginPx)/3;
	    	layout3Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout3Params.leftMargin = marginPx;
	    	layout3Params.bottomMargin = marginPx;
	    	layout3Params.addRule(RelativeLayout.BELOW, layout1.getId());
			picture3Params = new RelativeLayout.LayoutParams(cellSize, cellSize);

	    	layout4Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout4Params.bottomMargin = marginPx;
	    	layout4Params.leftMargin = marginPx;
	    	layout4Params.rightMargin = marginPx;
	    	layout4Params.addRule(RelativeLayout.RIGHT_OF, layout3.getId());
	    	// Cell 4 aligns its top with cell 3, so the bottom row stays level even though cell 4
	    	// has no BELOW rule.
	    	layout4Params.addRule(RelativeLayout.ALIGN_TOP, layout3.getId());
			picture4Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			
	    	layout5Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
	    	layout5Params.rightMargin = marginPx;
	    	layout5Params.bottomMargin = marginPx;
	    	// Cell 5 is placed below cell 2 and right of cell 4.
	    	layout5Params.addRule(RelativeLayout.BELOW, layout2.getId());
	    	layout5Params.addRule(RelativeLayout.RIGHT_OF, layout4.getId());
			picture5Params = new RelativeLayout.LayoutParams(cellSize, cellSize);
			break;
			
		// Six to nine pictures use the three-by-three grid; measureCells also resets cellSize
		// changed by earlier patterns.
		default:
			picture1.setScaleType(ScaleType.CENTER_CROP);
	    	measureCells(context);
			break;
		}
		
		// All nine containers and images are reassigned whatever the count, so unused cells keep
		// the last params built for them.
		layout1.setLayoutParams(layout1Params);
		layout2.setLayoutParams(layout2Params);
		layout3.setLayoutParams(layout3Params);
		layout4.setLayoutParams(layout4Params);
		layout5.setLayoutParams(layout5Params);
		layout6.setLayoutParams(layout6Params);
		layout7.setLayoutParams(layout7Params);
		layout8.setLayoutParams(layout8Params);
		layout9.setLayoutParams(layout9Params);
		
		picture1.setLayoutParams(picture1Params);
		picture2.setLayoutParams(picture2Params);
		picture3.setLayoutParams(picture3Params);
		picture4.setLayoutParams(picture4Params);
		picture5.setLayoutParams(picture5Params);
		picture6.setLayoutParams(picture6Params);
		picture7.setLayoutParams(picture7Params);
		picture8.setLayoutParams(picture8Params);
		picture9.setLayoutParams(picture9Params);
		
		refreshCount();

		// Requests a redraw after the new params are set.
		invalidate();
	}
	

}
