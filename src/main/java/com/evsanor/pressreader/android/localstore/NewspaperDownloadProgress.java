/*
 * A compound view that inflates its own layout and paints a download status icon as the background
 * drawable of its downloadIcon child. The drawable reads the outer state, progress and
 * backgroundVisible on each draw. setState and setBackgroundViewVisibility invalidate that child
 * only when a value really changes. The paints and icons are static, loaded once from
 * PressReaderApplication.instance resources when the class loads. That instance must therefore
 * exist before the first use.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

public class NewspaperDownloadProgress extends RelativeLayout {
	
	/**
	 * A 2dp ring: the inner disc is drawn this much smaller than the outer one.
	 */
	private static final float ringStrokeWidth = ScreenUtils.density * 2;
	

	private DownloadState state = DownloadState.None;
	private int progress;
	
    private static final Paint greenPaint = new Paint();
    private static final Paint blackPaint;
    private static final Paint backgroundPaint;
    private static final Paint whitePaint;
    private static final Drawable downloadIcon;
    private static final Drawable checkIcon;  
    private static final Drawable cloudIcon;
    private boolean backgroundVisible;
    
    private View downloadIconView;
        
    private View backgroundView;

		
	static {       
		// Loads the shared paints and icons once per process. Every instance uses them, so each
		// draw sets the icon bounds again before drawing.
		greenPaint.setAntiAlias(true);
		greenPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.pressreader_main_green));
		greenPaint.setStyle(Style.FILL);
       
		blackPaint = new Paint();
		blackPaint.setAntiAlias(true);
		blackPaint.setColor(Color.BLACK);
		blackPaint.setStyle(Style.FILL); 
       	
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.pressreader_main_background));
		backgroundPaint.setStyle(Style.FILL);
       
		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Style.FILL);
       
		downloadIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.ic_download);
        
		checkIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.ic_check);
		
		cloudIcon = PressReaderApplication.instance.getResources().getDrawable(R.drawable.i_cloud);
   }
	
    /**
     * Draws nothing for None. Every other state is centred on the canvas and scaled from the
     * canvas width, so the icon follows the child view's size.
     */
    private final class DownloadIconDrawable extends Drawable {

		private float squareSize;

		@Override
		public final void draw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			
			if (!state.equals(DownloadState.None)) {
				// The outer radius is width / 4.6, truncated. A 92 px canvas gives 20, so every
				// shape below fits in a 40 px circle.
				int radiusBig = (int)(canvas.getWidth() / 4.6F);
				
				if (state.equals(DownloadState.Ready)) {
					canvas.drawCircle(canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F, radiusBig, greenPaint);
					
					// Leaves a 2dp margin on each side of the circle: 40 - 2 * 4 = 32 px at
					// density 2. The height keeps the icon's aspect ratio.
					int size = radiusBig * 2 - ScreenUtils.dpToPx(2) * 2;
					int newHeight = (int)((checkIcon.getIntrinsicHeight() * size) * 1.0F / checkIcon.getIntrinsicWidth());
					
					checkIcon.setBounds((int)((canvas.getWidth() - size) / 2.0F), 
							(int)((canvas.getHeight() - newHeight) / 2.0F), 
							(int)(size + (canvas.getWidth() - size) / 2.0F), 
							(int)(newHeight + (canvas.getHeight() - newHeight) / 2.0F) );
					
					checkIcon.draw(canvas);
									
				} else if (state.equals(DownloadState.Stopped)) {
					
	               	canvas.drawCircle(canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F, radiusBig, whitePaint);
	            	               
	                // The inner disc covers the white disc and leaves a white outline. It is black
	                // while the background view is visible and the app background colour
	                // otherwise.
	                canvas.drawCircle(canvas.getWidth() / 2.0F, canvas.getHeight()/ 2.0F, radiusBig - ringStrokeWidth, (backgroundVisible) ? blackPaint : backgroundPaint);
	                
	                int size = radiusBig * 2 - ScreenUtils.dpToPx(2) * 2;
	                
	                int newHeight = (int)((downloadIcon.getIntrinsicHeight() * size) * 1.0F / downloadIcon.getIntrinsicWidth());
					
					downloadIcon.setBounds((int)((canvas.getWidth() - size) / 2.0F), (int)((canvas.getHeight() - newHeight) / 2.0F), 
							(int)(size + (canvas.getWidth() - size) / 2.0F), 
							(int)(newHeight + (canvas.getHeight() - newHeight) / 2.0F) );
	               
	                downloadIcon.draw(canvas);

				} else if (state.equals(DownloadState.Cloud)) {
					// The cloud has no circle and is 1.2 times the diameter, so 48 px for radius
					// 20.
					int size = (int)(radiusBig * 2 * 1.2F);
	                
	                int newHeight = (int)((cloudIcon.getIntrinsicHeight() * size) * 1.0F / cloudIcon.getIntrinsicWidth());
					
	                cloudIcon.setBounds((int)((canvas.getWidth() - size) / 2.0F), (int)((canvas.getHeight() - newHeight) / 2.0F), 
							(int)(size + (canvas.getWidth() - size) / 2.0F), 
							(int)(newHeight + (canvas.getHeight() - newHeight) / 2.0F) );
	                cloudIcon.draw(canvas);
					
				} else if (state.equals(DownloadState.Downloading)) {

	               	canvas.drawCircle(canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F, radiusBig, whitePaint);
            	
	               	// A green wedge from 12 o'clock sweeping clockwise by progress percent: 25
	               	// gives 90 degrees. The inner disc drawn next hides its centre, so only a ring
	               	// segment remains.
	               	if (progress > 0 && state.equals(DownloadState.Downloading))				
	                  	canvas.drawArc(new RectF(
	                  			canvas.getWidth() / 2.0F - radiusBig, 
	        					canvas.getHeight() / 2.0F - radiusBig, 
	        					canvas.getWidth() / 2.0F + radiusBig, 
	        					canvas.getHeight() / 2.0F + radiusBig), 
	        					-90, 
	        					progress * 360 / 100.0F, 
	        					true, 
	        					greenPaint);
	                
	               	canvas.drawCircle(canvas.getWidth() / 2.0F, canvas.getHeight()/ 2.0F, radiusBig - ringStrokeWidth, (backgroundVisible) ? blackPaint : backgroundPaint);
	            
	                     
					// Half the side of the white centre square. Radius 20 gives about 6.7, so the
					// square is about 13 px wide.
					squareSize = 2 * radiusBig / 6.0F;
                    
               	
					canvas.drawRect(
							canvas.getWidth() / 2.0F - squareSize,
							canvas.getHeight() / 2.0F - squareSize,
							canvas.getWidth() / 2.0F + squareSize,
							canvas.getHeight() / 2.0F + squareSize,
							whitePaint);
		        
				}
			}
	    
		}
		
		/**
		 * Alpha and colour filters are ignored.
		 */
		@Override
		public final void setAlpha(int alpha) {}

		@Override
		public final void setColorFilter(ColorFilter cf) {}

		@Override
		public final int getOpacity() {
			return 0;
		}
    }

    /**
     * Uses the theme's selectableItemBackground for touch feedback. The inflated layout must
     * contain the downloadIcon and backgroundView ids.
     */
    public NewspaperDownloadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.newspaper_download_progress, this);
		
		TypedValue outValue = new TypedValue();
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		setBackgroundResource(outValue.resourceId);
			
		downloadIconView =  (View)findViewById(R.id.downloadIcon);
        backgroundView =  (View)findViewById(R.id.backgroundView);
        
        downloadIconView.setBackgroundDrawable(new DownloadIconDrawable());
		
	}
    
    /**
     * The visibility is always applied. A redraw is only needed when the flag flips, because only
     * the inner disc colour depends on it.
     */
    public void setBackgroundViewVisibility(boolean isVisible) {
    	backgroundView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    	
    	if (backgroundVisible != isVisible) {
    		backgroundVisible = isVisible;
    		downloadIconView.invalidate();
    	}
    }
    
    
    
    public enum DownloadState {
    	None,
    	Stopped,
    	Downloading,
    	Cloud,
    	Ready    	
    }

	/**
	 * newState must not be null, since equals is called on it. newProgress is read as a
	 * percentage, and it is drawn only while the state is Downloading and progress is above 0.
	 */
	public void setState(DownloadState newState, int newProgress) {
		boolean needInvalidate = false;
		
		if (!newState.equals(state)) {
			state = newState;
			needInvalidate = true;
		}
		
		if (progress != newProgress) {
			progress = newProgress;
			needInvalidate = true;
		}
		
		if (needInvalidate) {
			downloadIconView.invalidate();
		}
	}
	
}
