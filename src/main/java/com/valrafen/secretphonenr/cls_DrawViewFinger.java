/*
 * Records finger strokes into a cls_FingerNote and redraws them as connected line segments.
 * onTouch adds a point for each touch event and a NULLCOORD marker when the finger lifts. onDraw
 * walks the note's taps, joining each point to the one before it and starting over at every
 * marker. When m_Prop_ToolSelected is 2, touches erase points instead. m_SetNote must be called
 * before the view is drawn or touched; otherwise m_Note is null and the resulting exception is
 * only logged.
 */
package com.valrafen.secretphonenr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class cls_DrawViewFinger extends View implements View.OnTouchListener 
{
	
 Paint paint = new Paint();
	
 cls_FingerNote m_Note = null;
 
 public cls_DrawViewFinger(Context context)
  {
    super(context);
    setFocusable(true);
    setFocusableInTouchMode(true);
    this.setOnTouchListener(this);

    paint.setColor(Color.BLACK);
    paint.setAntiAlias(true); 
    paint.setStrokeWidth(2);

    // The constructor switches the static tool setting to draw, and this also affects any other
    // code that reads it.
    Cls_GlobalProp.m_Prop_ToolSelected = 1; // DRAW
  }
 
  
  public void onDraw(Canvas canvas) 
  {
    canvas.drawColor(Color.TRANSPARENT);
    int nCount = 0;
	    
 try
 {
   cls_FingerNoteTap oPrevTap = null;
   
   // A null m_Note throws here; the outer catch logs it and nothing is drawn.
   for (cls_FingerNoteTap oTap : m_Note.m_Taps)
    {
	   // -10 marks the end of a stroke
	   if (oTap.m_X == Cls_GlobalProp.NULLCOORD)
	   {
		  nCount = 0;
		  oPrevTap = null;
	   }
	   else
	   {
		   
		   //  --------- LINEA RETTA -----------------
	        if (nCount>0)
	        {
	        	// Each segment uses the previous tap's colour and width, so a style change shows
	        	// from the segment after the first new point.
	        	paint.setColor(oPrevTap.m_Color);
	        	paint.setStrokeWidth(oPrevTap.m_Spessore);
	        	try
	        	{
	        		if (oPrevTap.m_X!=Cls_GlobalProp.NULLCOORD && 
	        			oTap.m_X!=Cls_GlobalProp.NULLCOORD)
	        		{
	        			canvas.drawLine(oPrevTap.m_X, oPrevTap.m_Y, oTap.m_X, oTap.m_Y, paint);
	        		}
	        	}
	        	catch(Exception exc)
			      {
	        		 Cls_Funz.LogCat("drawing.. " + exc.getMessage(), true);
			      }
	        }
	        // For taps A, B, marker, C, D this draws A–B and C–D but never B–C.
	        oPrevTap = oTap;
	        nCount++; 
	  }
	}
  }
  catch(Exception exc)
  {
	   Cls_Funz.LogCat("onDraw.. " + exc.getMessage(), true);
  }
  } 

   
   /**
    * Only stores the static indices, which later m_AddPoint calls record with each point; points
    * already stored keep their own style.
    */
   public void m_setPaintStyle(int p_nColor, int p_nBrush)
   {
     Cls_GlobalProp.m_Prop_IndexPrefsColor = p_nColor;
     Cls_GlobalProp.m_Prop_IndexPrefsBrush = p_nBrush;
     Cls_Funz.LogCat("m_setPaintStyle()", true);
   }
    
 
  @Override
  public boolean onTouch(View view, MotionEvent event) 
  {
	    try
	    {
		   if (Cls_GlobalProp.m_Prop_ToolSelected!=2)
		   {
			    if (event.getAction() == MotionEvent.ACTION_UP) 
			    {
			    	// Lifting the finger adds only the stroke-end marker, with no redraw, because
			    	// a marker draws nothing.
			    	m_Note.m_AddPoint(Cls_GlobalProp.NULLCOORD, 
			    			  		  Cls_GlobalProp.NULLCOORD,
			    			  		  Cls_GlobalProp.m_Prop_IndexPrefsColor, Cls_GlobalProp.m_Prop_IndexPrefsBrush, true); 
			    } 
			    else
			    {
			    	// Every action other than ACTION_UP, including the initial down and each move,
			    	// adds a point.
			    	m_Note.m_AddPoint(event.getX(), event.getY(), Cls_GlobalProp.m_Prop_IndexPrefsColor, Cls_GlobalProp.m_Prop_IndexPrefsBrush, true);
			    	    this.invalidate();
			    }
		   }
		   else
		   {
			    // CANCELLA LE COORDINATE
			    if (m_Note.m_ErasePoint(event.getX(), event.getY()))
			    {   
			    	this.invalidate();
			    }
		   }
	    }
        catch(Exception exc)
	    {
    	   Cls_Funz.LogCat("onDraw.. " + exc.getMessage(), true);
	    }
	    // Returning true consumes the event, so the view keeps receiving the move and up events of
	    // the gesture.
	    return true;
  }
   
   
  public void m_SetNote(cls_FingerNote p_oNote)
  {
      m_Note = p_oNote;
  }
  
}
