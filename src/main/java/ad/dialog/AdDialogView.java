/*
 * Builds a full-screen exit confirmation overlay whose layout is chosen once, in the constructor,
 * from a style code. The choices are a plain yes/no box, a box listing one or two promoted items,
 * or a large single-ad view arranged for tall or wide screens. Each builder creates its whole view
 * tree in code, multiplies every fixed dimension by AdSize.getScale(), and adds the result to this
 * layout. Click handlers created inside the builders read the three listener fields when they run,
 * and each handler that calls a listener first checks it for null. Ad data comes from AdManager,
 * and ad clicks are handed to AdUtils.openAd.
 */
package ad.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luckgame.lug.ads.AdSize;
import com.luckgame.lug.ads.canvas.listener.OnExitListener;
import com.luckgame.lug.ads.canvas.listener.OnMoreListener;
import com.luckgame.lug.ads.canvas.listener.OnNoListener;

import java.util.List;

public class AdDialogView extends RelativeLayout {
	/**
	 * The listeners are kept in fields because the anonymous click handlers made by the builders
	 * run later, after the constructor has returned.
	 */
	private OnExitListener exitListener;
	private OnNoListener cancelListener;
	private OnMoreListener moreListener;

	/**
	 * Any of the three listeners may be null. Style 101 builds the plain exit box, 102 the item
	 * list, and 103 the single-ad view. Any other style value adds no children, so the view stays
	 * empty.
	 */
	public AdDialogView(final Context context, int style, OnExitListener eListener, OnNoListener cListener, OnMoreListener mListener) {
		super(context);
				
		exitListener = eListener;
		cancelListener=cListener;
		moreListener=mListener;
		
        // The builder runs after the listener fields are set, although the handlers only read
        // those fields at click time.
        switch (style) {
		case 101:
			this.buildExitDialog(context);
			break;
		case 102:
			this.buildItemsDialog(context);
			break;
		case 103:
        	// Style 103 chooses between two layouts of the same ad. If AdSize.isWideScreen() is
        	// true, the wide layout puts the image and the text side by side; otherwise the title
        	// layout stacks a title, a framed image and a button bar.
        	if(AdSize.isWideScreen())
    			this.buildWideDialog(context);
    		else
    			this.buildTitleDialog(context);
			break;
		default:
			break;
		}		
	}	
	
	/************************************************************************************************
	 ********************************************EXIT DIALOG View************************************
	 ************************************************************************************************/
	public void buildExitDialog(final Context context){
		// A parent-filling wrapper, so the fixed-size dialog below can be centred on the screen
		// with CENTER_IN_PARENT.
		RelativeLayout fake = new RelativeLayout(context);
		RelativeLayout.LayoutParams lpFake = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		//dialog view
		RelativeLayout dialog = new RelativeLayout(context);
		dialog.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_bg"));
		// Sizes are design units scaled and then truncated by the int cast. With a scale of 1.5
		// the box is 480 by 240 px; with 1.33 the width is 425.6, which truncates to 425.
		RelativeLayout.LayoutParams lpDialog = new RelativeLayout.LayoutParams((int)(320*AdSize.getScale()),	(int)(160*AdSize.getScale()));
		lpDialog.addRule(RelativeLayout.CENTER_IN_PARENT);
		fake.addView(dialog, lpDialog);
		
		//text
		RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(50*AdSize.getScale()));
		// The question label is 50 scaled units high and centred in the box. TOP gravity places
		// the text at the top of that 50-unit band.
		lpText.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView info = new TextView(context);
		info.setText("Are you sure to exit?");
		info.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		info.setTextColor(Color.BLACK);
		info.setTextSize(18);
		info.setGravity(Gravity.TOP);
		dialog.addView(info, lpText);
		
		//button linearlayout
		RelativeLayout.LayoutParams lpLinear = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The row fills the box, and its margins of 20 on the left, right and bottom keep the
		// buttons off the background's edges. BOTTOM gravity then drops the buttons to the foot of
		// the box.
		lpLinear.setMargins((int)(20*AdSize.getScale()), 0, (int)(20*AdSize.getScale()), (int)(20*AdSize.getScale()));
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setGravity(Gravity.BOTTOM);
		dialog.addView(linear, lpLinear);
		//button params
		LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// One params object with weight 1 is shared by every button in the row, so they split the
		// width evenly. That means thirds when the More button is present and halves when it is
		// not.
		lpb.weight = 1;
		//YES button
		ImageButton yes = new ImageButton(context);
		yes.setImageResource(ResUtils.getResId(context, "luckgame_btns_yes"));
		yes.setBackgroundColor(Color.TRANSPARENT);
		linear.addView(yes, lpb);		
		//More button
		if(AdConfig.isMoreEnabled()){
        	// The More button exists only when AdConfig.isMoreEnabled() is true. It sits between
        	// Yes and Cancel because children are added in order.
        	ImageButton more=new ImageButton(context);
        	more.setImageResource(ResUtils.getResId(context, "luckgame_btns_more"));
        	more.setBackgroundColor(Color.TRANSPARENT);
        	linear.addView(more, lpb);
        	more.setOnClickListener(new View.OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				if(moreListener!=null)
    					moreListener.onMoreClick();
    			}
    		});
        }
		//NO button
		ImageButton no = new ImageButton(context);
		// The cancel button is added last, so it is always the rightmost of the row.
		no.setImageResource(ResUtils.getResId(context, "luckgame_btns_cancel"));
		no.setBackgroundColor(Color.TRANSPARENT);
		linear.addView(no, lpb);
		
		//close view
		RelativeLayout.LayoutParams lpClose = new RelativeLayout.LayoutParams((int)(50*AdSize.getScale()), (int)(50*AdSize.getScale()));
		// A 50-unit transparent button in the box's top-right corner acts as an invisible close
		// target. It reports a cancel, just like the cancel button does.
		lpClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button close = new Button(context);
		close.setBackgroundColor(Color.TRANSPARENT);
		dialog.addView(close, lpClose);
		
		//add fake layout
		this.addView(fake, lpFake);
		
		//buttons events
		yes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only this layout finishes the activity held in ActivityHolder.activity itself.
				// It does so before notifying the exit listener; the other layouts only call the
				// listener.
				ActivityHolder.activity.finish();
				if(exitListener!=null)
					exitListener.onExitEvent();
			}
		});		
		no.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cancelListener!=null)
					cancelListener.onCancelEvent();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cancelListener!=null)
					cancelListener.onCancelEvent();
			}
		});
	}
	
	/************************************************************************************************
	 ********************************************ITEM DIALOG view************************************
	 ************************************************************************************************/

	public void buildItemsDialog(final Context context){
		// The wrapper fills the parent so the dialog can be centred, as in the exit layout.
		final RelativeLayout fake = new RelativeLayout(context);
		RelativeLayout.LayoutParams lpFake = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		//Area diff: a single item shrinks the dialog by one item's height
        List<AdItem> items = AdManager.getItems();
        // A positionDiff of 0 marks the two-item case. A value of 90, one item's height, is used
        // both to shrink the box and to skip the second item further down.
        int positionDiff = 0;
        AdItem it1,it2=null;
        // With a single item, it2 stays null and only the first row is built.
        if(items.size()==1){
        	it1 = items.get(0);
        	positionDiff = 90;
        }else{
        	// With two or more items, two indexes are drawn between 0 and size-1 from
        	// AdUtils.randomIndexes. Their elements fill the two rows.
        	int[] indx= AdUtils.randomIndexes(0, items.size()-1, 2);
        	it1 = items.get(indx[0]);
        	it2 = items.get(indx[1]);
        }
		//dialog view
		
		RelativeLayout dialog = new RelativeLayout(context);
		dialog.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_bg"));
		// The height is 320 units for two items and 230 for one. At a scale of 2 that is 640 px or
		// 460 px, with the width fixed at 640 px.
		RelativeLayout.LayoutParams lpDialog = new RelativeLayout.LayoutParams((int)(320*AdSize.getScale()),
				(int)((320-positionDiff)*AdSize.getScale()));
		lpDialog.addRule(RelativeLayout.CENTER_IN_PARENT);
		fake.addView(dialog, lpDialog);
		
		//////////////////////////////////////////////////////
		//product1
		RelativeLayout product = new RelativeLayout(context);
		product.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_itembg"));
		LayoutParams lpProduct= new RelativeLayout.LayoutParams((int)(280*AdSize.getScale()), (int)(90*AdSize.getScale()));
		// The first item row is 280 by 90 units. It sits 35 units from the top, with 20-unit side
		// margins that centre it in the 320-unit box.
		lpProduct.setMargins((int)(20*AdSize.getScale()), (int)(35*AdSize.getScale()), (int)(20*AdSize.getScale()), 0);
		dialog.addView(product,lpProduct);
		
		//button
		LayoutParams lpcb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These params pin the "free" button to the right edge, vertically centred. The same
		// object is reused for the second row's button.
		lpcb.addRule(RelativeLayout.CENTER_VERTICAL);
		lpcb.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		//icon
		LayoutParams lpImage= new RelativeLayout.LayoutParams((int)(60*AdSize.getScale()), (int)(60*AdSize.getScale()));
		// The icon is 60 units square with a 10-unit inset. Its right edge therefore lands at 70
		// units, and the text margins below leave a 15-unit gap after it.
		lpImage.setMargins((int)(10*AdSize.getScale()), (int)(10*AdSize.getScale()), (int)(10*AdSize.getScale()),0);
		
		//text
		LayoutParams lpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title starts 85 units from the row's left edge, which is 10 of margin, 60 of icon
		// and 15 of gap, and 10 units from its top.
		lpTitle.setMargins((int)(85*AdSize.getScale()), (int)(10*AdSize.getScale()), 0, 0);
		LayoutParams lpDesp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The description sits 30 units under the title's top. Its 85-unit right margin keeps the
		// single line clear of the button on the right.
		lpDesp.setMargins((int)(85*AdSize.getScale()), (int)(40*AdSize.getScale()), (int)(85*AdSize.getScale()), 0);

		final ImageButton cb = new ImageButton(context);
		cb.setImageResource(ResUtils.getResId(context, "luckgame_btns_free"));
		cb.setBackgroundColor(Color.TRANSPARENT);
		product.addView(cb, lpcb);
		// The jump target and ad id are copied into final locals so the click handler can capture
		// them.
		final String targetUrl=it1.jumpUrl;
		final int adid_1=it1.adId;
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AdUtils.openAd(context, targetUrl, adid_1);
			}
		});
		
		ImageView image = new ImageView(context);
		final String url=it1.imageUrl;
		String key;
		try{
			if(url.lastIndexOf('/')>0){
				key = "img-"+ url.substring(url.lastIndexOf('/')+1).hashCode(); 
			}
			else
				key = "img-" + url.hashCode();
						
			// A null result means no cached bitmap, and the placeholder icon is shown. No download
			// starts from here.
			Bitmap bm= AdUtils.loadCachedBitmap(key);
			if(bm!=null)
				image.setImageBitmap(bm);
			else
				image.setImageResource(ResUtils.getResId(context, "luckgame_more_icon"));
		}catch( Exception e){
			// Any exception, such as a NullPointerException from a null imageUrl on lastIndexOf,
			// is logged. The placeholder icon is shown instead of failing the build.
			Log.w("AdDialogView", "ad icon not loaded: " + url, e);
			image.setImageResource(ResUtils.getResId(context, "luckgame_more_icon"));
		}
		
		
		product.addView(image, lpImage);
		
		TextView name = new TextView(context);
		name.setText(it1.title);
		name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		name.setTextColor(Color.WHITE);
		name.setTextSize(16);
		product.addView(name, lpTitle);

		TextView desp = new TextView(context);
		desp.setText(it1.description);
		// The description is kept on one line, so long text cannot push into the second row or the
		// question below.
		desp.setSingleLine();
		desp.setTextColor(Color.WHITE);
		desp.setTextSize(12);
		product.addView(desp, lpDesp);
		
		// This test relies on positionDiff being 0 only when two items were drawn, so it2 is
		// non-null inside this block.
		if(positionDiff==0){
			//product2
			RelativeLayout product2 = new RelativeLayout(context);
			product2.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_itembg"));
			LayoutParams lpProduct2= new RelativeLayout.LayoutParams((int)(280*AdSize.getScale()), (int)(90*AdSize.getScale()));
			// The second row's top of 130 units equals the first row's 35 plus its 90-unit height
			// plus a 5-unit gap.
			lpProduct2.setMargins((int)(20*AdSize.getScale()), (int)(130*AdSize.getScale()), (int)(20*AdSize.getScale()), 0);
			dialog.addView(product2, lpProduct2);
			
			//text
			LayoutParams lpTitle2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpTitle2.setMargins((int)(85*AdSize.getScale()), (int)(10*AdSize.getScale()), 0, 0);
			LayoutParams lpDesp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpDesp2.setMargins((int)(85*AdSize.getScale()), (int)(40*AdSize.getScale()), (int)(85*AdSize.getScale()), 0);

			final ImageButton cb2 = new ImageButton(context);
			cb2.setImageResource(ResUtils.getResId(context, "luckgame_btns_free"));
			cb2.setBackgroundColor(Color.TRANSPARENT);
			// The params from the first row are shared, so the button gets the same right-edge,
			// vertically centred placement.
			product2.addView(cb2, lpcb);
			final String targetUrl_2=it2.jumpUrl;
			final int adid_2=it2.adId;
			cb2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AdUtils.openAd(context, targetUrl_2, adid_2);
				}
			});
			
			ImageView image2 = new ImageView(context);
			final String url2=it2.imageUrl;
			String key2;
			try{
				if(url2.lastIndexOf('/')>0){
					// The same slash rule as for the first item applies, so two items whose URLs
					// end in the same file name get the same key.
					key2 = "img-"+ url2.substring(url2.lastIndexOf('/')+1).hashCode(); 
				}
				else
					key2 = "img-" +url2.hashCode();
							
				Bitmap bm2= AdUtils.loadCachedBitmap(key2);
				if(bm2!=null)
					image2.setImageBitmap(bm2);
				else
					image2.setImageResource(ResUtils.getResId(context, "luckgame_more_icon"));
			}catch( Exception e){
				Log.w("AdDialogView", "ad icon not loaded: " + url2, e);
				image2.setImageResource(ResUtils.getResId(context, "luckgame_more_icon"));
			}
			// The first row's icon params are reused, giving the same 60-unit icon with a 10-unit
			// inset.
			product2.addView(image2, lpImage);
			
			TextView name2 = new TextView(context);
			name2.setText(it2.title);
			name2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			name2.setTextColor(Color.WHITE);
			name2.setTextSize(16);
			product2.addView(name2, lpTitle2);

			TextView desp2 = new TextView(context);
			desp2.setText(it2.description);
			desp2.setSingleLine();
			desp2.setTextColor(Color.WHITE);
			desp2.setTextSize(12);
			product2.addView(desp2, lpDesp2);
			
		}
		
		//text
		RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(50*AdSize.getScale()));
		lpText.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The question is anchored to the bottom, 45 units up, so it stays just above the button
		// row however tall the box is.
		lpText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpText.setMargins(0, 0, 0, (int)(45*AdSize.getScale()));
		
		TextView info = new TextView(context);
		info.setText("Are you sure to exit?");
		info.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		info.setTextColor(Color.BLACK);
		info.setTextSize(18);
		dialog.addView(info, lpText);
		
		//button Linearlayout
		RelativeLayout.LayoutParams lpLinear = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The bottom margin here is 10 units rather than the exit box's 20, which leaves room for
		// the question placed at 45 units.
		lpLinear.setMargins((int)(20*AdSize.getScale()), 0, (int)(20*AdSize.getScale()), (int)(10*AdSize.getScale()));
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setGravity(Gravity.BOTTOM);
		dialog.addView(linear, lpLinear);
		//button params
		LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpb.weight = 1;
		//YES button
		ImageButton yes = new ImageButton(context);
		yes.setImageResource(ResUtils.getResId(context, "luckgame_btns_yes"));
		yes.setBackgroundColor(Color.TRANSPARENT);
		linear.addView(yes, lpb);		
		//More button
		if(AdConfig.isMoreEnabled()){
        	ImageButton more=new ImageButton(context);
        	more.setImageResource(ResUtils.getResId(context, "luckgame_btns_more"));
        	more.setBackgroundColor(Color.TRANSPARENT);
        	linear.addView(more, lpb);
        	more.setOnClickListener(new View.OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				if(moreListener!=null)
    					moreListener.onMoreClick();
    			}
    		});
        }
		//NO button
		ImageButton no = new ImageButton(context);
		no.setImageResource(ResUtils.getResId(context, "luckgame_btns_cancel"));
		no.setBackgroundColor(Color.TRANSPARENT);
		linear.addView(no, lpb);
		
		//close view
		RelativeLayout.LayoutParams lpClose = new RelativeLayout.LayoutParams((int)(50*AdSize.getScale()), (int)(50*AdSize.getScale()));
		lpClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		Button close = new Button(context);
		close.setBackgroundColor(Color.TRANSPARENT);
		dialog.addView(close, lpClose);
		
		//add to fullscreen
		this.addView(fake, lpFake);
		
		//dialog events
		yes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Unlike the plain exit box, Yes here only notifies the exit listener and does not
				// finish the activity itself.
				if(exitListener!=null)
					exitListener.onExitEvent();
			}
		});		
		no.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cancelListener!=null)
					cancelListener.onCancelEvent();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cancelListener!=null)
					cancelListener.onCancelEvent();
			}
		});
	}
	
	/************************************************************************************************
	 ******************************************TITLE DIALOG**********************************
	 ************************************************************************************************/

	public void buildTitleDialog(final Context context){
	    //main view
		RelativeLayout main = new RelativeLayout(context);
		// An ARGB colour with alpha 0xd5, about 84% opaque dark grey, dims the whole screen behind
		// the dialog.
		main.setBackgroundColor(0xd5303030);
		LayoutParams lpmain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		//title
		LayoutParams lpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title image sits at the top centre of the full-screen layer. The frame's top margin
		// below leaves room for it.
		lpTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		ImageView title = new ImageView(context);
		title.setImageResource(ResUtils.getResId(context, "luckgame_title_exit"));
		main.addView(title, lpTitle);
 	
		//buttons
		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(48*AdSize.getScale()));
		// The 48-unit button bar is pinned to the bottom of the screen layer.
		lpButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		main.addView(linear, lpButton);
		//button params
		LinearLayout.LayoutParams lpb = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpb.weight = 1;
		// The shared params give every bar button an equal weight and a 15-unit horizontal and
		// 5-unit vertical inset.
		lpb.setMargins((int)(15*AdSize.getScale()), (int)(5*AdSize.getScale()), (int)(15*AdSize.getScale()), (int)(5*AdSize.getScale()));
		//YES button
		ImageButton yes = new ImageButton(context);
		yes.setImageResource(ResUtils.getResId(context, "luckgame_btns_yes"));
		yes.setBackgroundColor(Color.TRANSPARENT);
		linear.addView(yes, lpb);
		//more button
		if(AdConfig.isMoreEnabled()){
        	ImageButton more=new ImageButton(context);
        	more.setImageResource(ResUtils.getResId(context, "luckgame_btns_more"));
        	more.setBackgroundColor(Color.TRANSPARENT);
        	linear.addView(more, lpb);
        	more.setOnClickListener(new View.OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				if(moreListener!=null)
    					moreListener.onMoreClick();
    			}
    		});
        }
		//NO button
		ImageButton no = new ImageButton(context);
		no.setImageResource(ResUtils.getResId(context, "luckgame_btns_cancel"));
		no.setBackgroundColor(Color.TRANSPARENT);
		linear.addView(no, lpb);
				
		//frame 
		RelativeLayout.LayoutParams lpf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The frame fills the layer minus these margins. At a scale of 2 on a normal screen, the
		// bottom margin is 110 px, which clears the 96 px button bar. The large-screen 81-unit
		// margin likewise exceeds the bar's 48 units.
		if(AdSize.isLargeScreen)
			lpf.setMargins((int)(90*AdSize.getScale()), (int)(81*AdSize.getScale()),(int) (90*AdSize.getScale()), (int)(81*AdSize.getScale()));
		else
			lpf.setMargins((int)(30*AdSize.getScale()), (int)(55*AdSize.getScale()),(int) (30*AdSize.getScale()), (int)(55*AdSize.getScale()));
		RelativeLayout frame = new RelativeLayout(context);
		// The frame's drawable is looked up by a name built from a fixed prefix plus the value
		// RandomUtils.nextInt(6) returns.
		frame.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_frame_"+ RandomUtils.nextInt(6)));
		main.addView(frame, lpf);
		//content
		RelativeLayout.LayoutParams lpc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		ImageView content = new ImageView(context);
		// The ad image fills the frame. It is decoded from the file at
		// AdManager.currentInfo().imagePath on the calling thread while the view is built.
		frame.addView(content, lpc);
		//load image
		content.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AdManager.currentInfo().imagePath)));
		
		//content click event
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current ad is read again at click time, so the opened target is whatever
				// AdManager reports then, not a copy taken at build time.
				AdInfo ai = AdManager.currentInfo();
				AdUtils.openAd(context, ai.targetUrl, ai.adId, ai.adType);
			}
		});
		
		//flag
		RelativeLayout.LayoutParams lpflag = new RelativeLayout.LayoutParams((int)(70*AdSize.getScale()), (int)(70*AdSize.getScale()));
		// A 70-unit badge sits in the frame's top-right corner, drawn over the image because it is
		// added after it.
		lpflag.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView flag = new ImageView(context);
		frame.addView(flag, lpflag);
		
		// Values 0, 1 and 2 select a "new", "hot" or "free" badge. Any other value leaves the
		// badge with no background.
		switch (RandomUtils.nextInt(3)) {
		case 0:
			flag.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_new"));
			break;
		case 1:
			flag.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_hot"));
			break;		
		case 2:
			flag.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_free"));
			break;
		default:
			break;
		}
		
		
		//add to main view
		this.addView(main, lpmain);

		// This layout has no close button, so the only exits are the Yes and Cancel handlers
		// below.
		yes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(exitListener!=null)
					exitListener.onExitEvent();
			}
		});		
		no.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(cancelListener!=null)
					cancelListener.onCancelEvent();
			}
		});
	}
	/************************************************************************************************
	 ********************************************Wide DIALOG**********************************
	 ************************************************************************************************/

	public void buildWideDialog(final Context context){
        	   //main view
    		RelativeLayout main = new RelativeLayout(context);
    		// The same translucent dark layer as the title layout dims the screen.
    		main.setBackgroundColor(0xd5303030);
    		LayoutParams lpmain = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
    				RelativeLayout.LayoutParams.FILL_PARENT);
    		
    		///////////////////////contents//////////////////////
            
            RelativeLayout alignLayout = new RelativeLayout(context);
            // The alignment layer fills the screen, and the LinearLayout inside it wraps its width
            // and is centred horizontally. Together they centre the image and text columns as one
            // block.
            main.addView(alignLayout, lpmain);
            
            LayoutParams lpAlign = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
            lpAlign.addRule(RelativeLayout.CENTER_HORIZONTAL);
            
            LinearLayout container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
    		container.setOrientation(LinearLayout.HORIZONTAL);
    		alignLayout.addView(container, lpAlign);
    		
    		// The image column takes 70% of the screen width, truncated. A screen width of 800 px
    		// gives 560 px.
    		int adItemWidth = (int)(AdSize.getScreenWidth()*0.7);
    		
    		/////////////////////Ad Content//////////////////
    		LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(adItemWidth, RelativeLayout.LayoutParams.FILL_PARENT);
    		
    		RelativeLayout contentLayout = new RelativeLayout(context);
    		// The frame drawable is chosen by the same random-suffix lookup as in the title
    		// layout.
    		contentLayout.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_frame_"+ RandomUtils.nextInt(6)));
    		container.addView(contentLayout, lpContent);
    		
    		//content
    		RelativeLayout.LayoutParams lpc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    		final ImageView content = new ImageView(context);
    		// The image fills the frame and is decoded from the current ad's image path while the
    		// view is built.
    		contentLayout.addView(content, lpc);
    		//load image
    		content.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(AdManager.currentInfo().imagePath)));
    		
    		//content click event
    		content.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// As in the title layout, the ad is read again on each click.
    				AdInfo ai = AdManager.currentInfo();
    				AdUtils.openAd(context, ai.targetUrl, ai.adId, ai.adType);
    			}
    		});
    		
    		//////////////////FLAG////////////////////
    		RelativeLayout.LayoutParams lpflag = new RelativeLayout.LayoutParams((int)(45*AdSize.getScale()), (int)(45*AdSize.getScale()));
    		// The badge is 45 units here, smaller than the title layout's 70, and sits in the
    		// image frame's top-right corner.
    		lpflag.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		ImageView flag = new ImageView(context);
    		contentLayout.addView(flag, lpflag);
    		
    		// Values 0, 1 and 2 pick a badge; any other value leaves it blank.
    		switch (RandomUtils.nextInt(3)) {
    		case 0:
    			flag.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_new"));
    			break;
    		case 1:
    			flag.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_hot"));
    			break;		
    		case 2:
    			flag.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_free"));
    			break;
    		default:
    			break;
    		}
    		
    		///////////////////TEXT CONTENT//////////////////////////
    		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(adItemWidth*7/8, RelativeLayout.LayoutParams.FILL_PARENT);
    		// The text column is 7/8 of the image column's width, with multiplication before
    		// integer division. With a 560 px image column, 560*7 = 3920 and 3920/8 = 490 px.
    		LinearLayout textContainer = new LinearLayout(context);
    		textContainer.setOrientation(LinearLayout.VERTICAL);
    		container.addView(textContainer, lpText);

    		LinearLayout.LayoutParams lpWeight = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    		// One weight-1 params object is shared by the two children of the column, the text
    		// block and the button block, so each gets half the height.
    		lpWeight.weight = 1f;
    		RelativeLayout text = new RelativeLayout(context);
    		// BOTTOM gravity pushes the title block to the foot of the upper half, so it rests
    		// just above the column's midpoint.
    		text.setGravity(Gravity.BOTTOM);
    		textContainer.addView(text, lpWeight);
    		////////////////////////////
    		LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		LinearLayout tll = new LinearLayout(context);
    		tll.setGravity(Gravity.CENTER);
    		tll.setOrientation(LinearLayout.VERTICAL);
    		text.addView(tll, lpT);
    		
    		//title
    		TextView title = new TextView(context);
    		// The title is taken from the current ad once, at build time.
    		title.setText(AdManager.currentInfo().title);
    		title.setTextColor(Color.WHITE);
    		title.setTextSize(22);
    		title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
    		title.setGravity(Gravity.CENTER);
    		tll.addView(title);
    		
    		LinearLayout.LayoutParams lpWrap = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lpWrap.setMargins(0, (int)(10*AdSize.getScale()), 0, 0);
    		TextView text1 = new TextView(context);
    		// A random tagline is chosen from three; any other value leaves the text empty.
    		switch (RandomUtils.nextInt(3)) {
    		case 0:
    			text1.setText("Come on,play with your friends!!");
    			break;
    		case 1:
    			text1.setText("Wow,can you break the record?");
    			break;		
    		case 2:
    			text1.setText("Oh,Your friends break a new record!!");
    			break;
    		default:
    			break;
    		}

    		text1.setTextColor(Color.WHITE);
    		text1.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
    		text1.setTextSize(14);
    		text1.setGravity(Gravity.CENTER);
    		tll.addView(text1,lpWrap);
    		
    		//stars
    		ImageView star=new ImageView(context);
    		star.setBackgroundResource(ResUtils.getResId(context, "luckgame_dialog_stars"));
    		tll.addView(star, lpWrap);

    		//get / more buttons
    		LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		// The get and more buttons sit 20 units below the star image, inside the same centred
    		// block.
    		lpl.setMargins(0, (int)(20*AdSize.getScale()), 0, 0);
    		LinearLayout button = new LinearLayout(context);
    		button.setGravity(Gravity.CENTER);
    		button.setOrientation(LinearLayout.HORIZONTAL);
    		tll.addView(button, lpl);

            ImageButton cb = new ImageButton(context);
    		cb.setImageResource(ResUtils.getResId(context, "luckgame_btns_get"));
    		cb.setBackgroundColor(Color.TRANSPARENT);
    		button.addView(cb);
    		// The More button appears only when AdConfig.isMoreEnabled() is true, placed to the
    		// right of the get button.
    		if(AdConfig.isMoreEnabled()){
            	ImageButton more=new ImageButton(context);
            	more.setImageResource(ResUtils.getResId(context, "luckgame_btns_more"));
            	more.setBackgroundColor(Color.TRANSPARENT);
            	button.addView(more);
            	more.setOnClickListener(new View.OnClickListener() {			
        			@Override
        			public void onClick(View v) {
        				if(moreListener!=null)
        					moreListener.onMoreClick();
        			}
        		});
            }
    		// The get button opens the same current ad as tapping the image does.
    		cb.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				AdInfo ai = AdManager.currentInfo();
    				AdUtils.openAd(context, ai.targetUrl, ai.adId, ai.adType);
    			}
    		});    		
    		////////////////////////////BUTTON/////////////////////////
    		RelativeLayout bwidget = new RelativeLayout(context);
    		// Reusing the weighted params gives this block the lower half of the column.
    		textContainer.addView(bwidget, lpWeight);

    		//buttons
    		RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lpButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		lpButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		// The Yes/Cancel pair is centred and sits 20 units above the bottom of the lower half.
    		lpButton.setMargins(0,0,0, (int)(20*AdSize.getScale()));
    		LinearLayout ll = new LinearLayout(context);
    		ll.setGravity(Gravity.CENTER);
    		ll.setOrientation(LinearLayout.HORIZONTAL);
    		bwidget.addView(ll, lpButton);
    		//yes button
    		ImageButton yes = new ImageButton(context);
    		yes.setImageResource(ResUtils.getResId(context, "luckgame_btns_yes"));
    		yes.setBackgroundColor(Color.TRANSPARENT);
    		ll.addView(yes);
            
            ImageButton no = new ImageButton(context);
    		no.setImageResource(ResUtils.getResId(context, "luckgame_btns_cancel"));
    		no.setBackgroundColor(Color.TRANSPARENT);
    		ll.addView(no);
    		
    		//////////////////////Question//////////////////////////////
    		RelativeLayout.LayoutParams lpQ = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		lpQ.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		lpQ.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		// The question is anchored 85 units above the bottom, so it sits above the Yes/Cancel
    		// pair placed 20 units up.
    		lpQ.setMargins(0, 0, 0, (int)(85*AdSize.getScale()));
    		
    		TextView q = new TextView(context);
    		q.setText("Are you sure to exit?");
    		q.setGravity(Gravity.CENTER);
            q.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            q.setTextColor(Color.GRAY);
            q.setTextSize(16);
            // The last setGravity call takes effect, so the text is top-aligned rather than
            // centred.
            q.setGravity(Gravity.TOP);
    		bwidget.addView(q, lpQ);
    		
            ///////////////////////////////////////////////////////////////////
    		this.addView(main, lpmain);

    		// As in the title layout, Yes only notifies the exit listener, and there is no
    		// separate close target.
    		yes.setOnClickListener(new View.OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				if(exitListener!=null)
    					exitListener.onExitEvent();
    			}
    		});		
    		no.setOnClickListener(new View.OnClickListener() {			
    			@Override
    			public void onClick(View v) {
    				if(cancelListener!=null)
    					cancelListener.onCancelEvent();
    			}
    		});
	}
	
}
