/*
 * Runs a live wallpaper that redraws every 100 ms while visible. Each frame draws a white
 * background, two bitmaps picked by screen density and width, and a text banner that scrolls right
 * and wraps around. The service and its engine share one Handler, created in the engine
 * constructor and stored in the service field. Visibility changes start the frame loop or cancel
 * it, and each frame posts the next one. Surface size, scroll position, text colour and baseline
 * are engine fields that carry over from frame to frame.
 */
package com.jalrador.republiclivewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Live wallpaper for Republic Day.
 * 
 */
public class RepublicWallService extends WallpaperService {

private static final String TAG = "RepublicWallService";
/**
 * Assigned by each engine constructor, so the newest engine replaces any earlier one here.
 */
private Handler mRepublicHandler = null;
   
	   @Override
	    public void onCreate() 
	    {  		
	      super.onCreate();
	    }
	    
	    @Override
	    public void onDestroy() 
	    { 
	    	super.onDestroy();
	    }
	    
	    @Override
	    public Engine onCreateEngine() 
	    {
	    	RepublicWallEngine republicWallpaper = null;   	
			try {				
				// The constructor declares IOException, so the call has to sit inside this try.
				republicWallpaper = new RepublicWallEngine();				
			} catch (IOException e) {
		
			}

	        return republicWallpaper;
	    }
		
		class RepublicWallEngine extends Engine 
		{
			//Color
		   private int color=10;
		   
		   //Images
		   public Bitmap image1;
		   public Bitmap image2;
		   public Bitmap image3;

		   //Screen Dimensions
		   private long width;
		   private long height;
		   
		   //Text Dimensions
		   private float xCurrent=0;
		   /**
		    * X position of the second copy of the banner, before textLength is subtracted. It only
		    * grows while the first copy touches the right edge.
		    */
		   private float xCurrentMarque=0;
		   private float yCurrent=0;
		   private float textLength=0;   
		   private float[] widths;
		   
		   /**
		    * Checked after each frame to decide whether to post the next one.
		    */
		   private boolean visible;
		 		  
		   public final Runnable mDrawWallpaper = new Runnable() 
		   {
		        public void run() {
		            drawFrame();
		            }
		    };
		   
		   RepublicWallEngine() throws IOException 			
			{   
			super();		
			// Created on the thread that builds the engine, so posted frames run on that thread's
			// looper.
			mRepublicHandler = new Handler();			
			}
			
			//Draws the scrolling text
			private void drawScrollingText(Canvas c) 
	        {   		 		            	
	      		String AnimatedTxt = "Happy Republic Day";
            	widths = new float[AnimatedTxt.length()];

            	Paint p1 = new Paint();
                if(color > 100 && color < 200)
                {
                	p1.setARGB(225, 225, 225, 225);
                }
                else
                {
                	p1.setARGB(225, color, 136, 15);
                }
                
                // setTextSize on the next line replaces this size in every branch except heights
                // between 490 and 800, where it happens to be the same value.
                p1.setTextSize(getResources().getDisplayMetrics().scaledDensity*30);
                setTextSize(p1);
                p1.setStrokeWidth(2);
                p1.setStyle(Paint.Style.FILL_AND_STROKE);
                p1.setShadowLayer(5, 10, 10, Color.BLACK);                    
                p1.setAntiAlias(true);
                textLength= p1.measureText(AnimatedTxt);
                               
                // Case 1: the whole banner still fits left of the right edge, so one copy is
                // drawn.
                if(xCurrent < width && xCurrent < width - textLength )
                {
                	c.drawText(AnimatedTxt, xCurrent,yCurrent, p1);
                	xCurrent +=5; 					              
                }
                else if (xCurrent >= width - textLength && xCurrent <= width )
                {
                   c.drawText(AnimatedTxt, xCurrentMarque - textLength, yCurrent, p1);                    	
                   c.drawText(AnimatedTxt, xCurrent, yCurrent, p1);            	    	
                   xCurrent +=5; 
                   xCurrentMarque +=5;               	
                }	               
                else
                {
                	xCurrent = 0;
                	xCurrentMarque=0;
                	c.drawText(AnimatedTxt, xCurrent, yCurrent, p1);
                }
                
                color = color + 5;	
                
                // Wraps the colour to 20 rather than 10, so after the first pass it cycles through
                // 20..250.
                if(color > 250)
                {
                	color = 20;
                }  				
	           	                                       			                               
	        }
				
			//Text size and baseline from the screen height
			private Paint setTextSize(Paint p1) 
			{
			// The first matching range wins, so heights 320 to 329 take this branch.
			if(height < 330)
	        {                	
				p1.setTextSize(getResources().getDisplayMetrics().scaledDensity * 25);
				yCurrent = (height - 70)/2;   
	        }
	        else if(height > 320 && height < 490)
	        {
	        	p1.setTextSize(getResources().getDisplayMetrics().scaledDensity * 30);
	        	yCurrent = (height - 100)/2; 
	        }
	        else if(height > 480 && height < 810)
	        {
	        	p1.setTextSize(getResources().getDisplayMetrics().scaledDensity * 30);
	        	yCurrent = (height)/2;	        	
	        }
	        else if(height > 800)
	        {
	        	p1.setTextSize(getResources().getDisplayMetrics().scaledDensity * 40);
	        	yCurrent = (height - 200)/2;	        	
	        }
			return p1;
		   }
			
		   @Override
		    public void onCreate(SurfaceHolder surfaceHolder) {
		        super.onCreate(surfaceHolder);
		    }

		     @Override
		    public void onOffsetsChanged(float xOffset, float yOffset,
		            float xStep, float yStep, int xPixels, int yPixels) {
		        super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
		    }

		    @Override
		    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		        super.onSurfaceChanged(holder, format, width, height);
		        // drawFrame reads the canvas size again each frame, so these values only matter
		        // until the next frame.
		        this.width = width;  
		    	this.height = height;
		    }

		    @Override
		    public void onVisibilityChanged(boolean visible) {
		        super.onVisibilityChanged(visible);
		        
		        this.visible = visible;
		       
		        if (visible) 
		        {	        	      	
		            // Draws right away and starts the chain of delayed posts.
		            drawFrame();
		        } 
		        else 
		        {
		            // Cancels the pending frame so nothing is drawn while hidden.
		            mRepublicHandler.removeCallbacks(mDrawWallpaper);
		        }
		    }

		    void drawFrame() 
		    {
		        final SurfaceHolder holder = getSurfaceHolder();		        		             
		        Canvas c = null;
				try {
					// Returns null when the surface is not ready. The frame is then skipped, but
					// the repost at the end still runs.
					c = holder.lockCanvas();				
		            if (c != null) 
		            {   
		            width = c.getWidth();
					height = c.getHeight();              	
		            // Fills with opaque white to clear the previous frame before drawing.
		            c.drawARGB(255, 255, 255, 255);					              	              	
		              				
		            	try 
		            	{
		            		// Image sizes chosen by screen density and width
		            		if(getResources().getDisplayMetrics().scaledDensity < 0.76f)
		            		{				            							            			
		            			image2 = decodeAsset("vande_matram_70.png");
					            image1 = decodeAsset("happy_republic_day_240.png");

					            c.drawBitmap(image2, (c.getWidth()-image2.getWidth())/2, 10, null); 
								c.drawBitmap(image1, 0, c.getHeight() - image1.getHeight() - 50, null);								
		            		}
		            		else if(getResources().getDisplayMetrics().scaledDensity > 0.75 && getResources().getDisplayMetrics().scaledDensity < 1.10f)
		            		{
		            			image2 = decodeAsset("vande_matram_100.png");
					            image1 = decodeAsset("happy_republic_day_320.png");

					            c.drawBitmap(image2, (c.getWidth()-image2.getWidth())/2, 30, null); 
								c.drawBitmap(image1, 0,  c.getHeight() - image1.getHeight() - 70, null);
									
							}								
		            		else if(getResources().getDisplayMetrics().scaledDensity > 1.0f && getResources().getDisplayMetrics().scaledDensity <1.6f && width <= 790)
		            		{
					            image1 = decodeAsset("happy_republic_day_480.png");
					            // In this branch only, the top image comes from the drawable
					            // resource instead of an asset.
					            image2 = BitmapFactory.decodeResource(getResources(), R.drawable.vande_matram);	
					            c.drawBitmap(image2, (c.getWidth()-image2.getWidth())/2, 100, null); 
					            // Centres the bottom image when it is narrower than the screen.
					            // Otherwise it is drawn from the left edge.
					            if(width -image1.getWidth() > 0)
					            {
					            	c.drawBitmap(image1, (width-image1.getWidth())/2, c.getHeight() - image1.getHeight() - 100, null);
					            }					            
					            else
					            {
					            	c.drawBitmap(image1, 0, c.getHeight() - image1.getHeight() - 100, null);
					            }					            
							}	
		            		else if(width > 790 ||getResources().getDisplayMetrics().scaledDensity > 1.5f)
		            		{
		            			image1 = decodeAsset("happy_republic_day_800.png");
					            image2 = decodeAsset("vande_matram_300.png");
                                c.drawBitmap(image2, (c.getWidth()-image2.getWidth())/2, 150, null);  
					            if(width -image1.getWidth() > 0)
					            {
					            	c.drawBitmap(image1, (width-image1.getWidth())/2, c.getHeight() - image1.getHeight() - 150, null);
					            }					            
					            else
					            {
					            	c.drawBitmap(image1, 0, c.getHeight() - image1.getHeight() - 150, null);
					            }					            							
							}
		            		
						} catch (IOException e) {
							e.printStackTrace();
						}
		            	
		              // Drawn after the bitmaps so the banner sits on top of them.
		              drawScrollingText(c);		                
		              }
				 } finally {
			            // Posts the frame and releases the canvas, even if drawing threw.
			            if (c != null) holder.unlockCanvasAndPost(c);
			        }
			     // Removing first leaves at most one pending frame, even when drawFrame is also
			     // called from onVisibilityChanged.
			     mRepublicHandler.removeCallbacks(mDrawWallpaper);
			     // 100 ms between frames at 5 pixels per frame moves the banner about 50 pixels
			     // per second.
			     if (visible) mRepublicHandler.postDelayed(mDrawWallpaper, 100);
		 }
		      		       

		    // Decodes an asset and closes its stream.
		    private Bitmap decodeAsset(String name) throws IOException
		    {
		        InputStream in = getResources().getAssets().open(name);
		        try {
		            return BitmapFactory.decodeStream(in);
		        } finally {
		            in.close();
		        }
		    }

		    @Override
		    public void onSurfaceDestroyed(SurfaceHolder holder) {
		        super.onSurfaceDestroyed(holder);
		        // Clearing the flag stops drawFrame from posting again if it is already running.
		        visible = false;
		        mRepublicHandler.removeCallbacks(mDrawWallpaper);
		    }

		    @Override
		    public void onDestroy() {
		        super.onDestroy();
		        visible = false;
		        mRepublicHandler.removeCallbacks(mDrawWallpaper);
		    }
			
		}
}
