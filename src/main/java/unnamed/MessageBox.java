/*
 * A popup anchored above the bottom bar that shows wrapped message text and a button row. open
 * takes either a single default action or a list of choices; the player cycles choices with keys 4
 * and 6 or by touching left or right of the button, and the current choice becomes button and is
 * run through go. layout sizes the popup from the screen width and the wrapped line count.
 * setExpanded adds room for an animated icon; if it stays expanded past 30 units of Game.getTime,
 * update reposts the text as a new message with kind -2. handleCommand closes on -1, opens the
 * city guide on -2, and passes any other kind to the current screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class MessageBox extends Widget
{	
	private Vector lines;
	
	private int rowHeight;

	private String message = "";
	
	private Vector items = new Vector();
	private int itemIndex = 0;
	private int itemCount = 0;
	
	private int popupWidth;
	
	private int popupHeight;

	private int popupX;
	
	private int popupY;

	private int maxWidth = 0; 
	
	private int lineHeight;
	
	private int extraHeight;
	
	/**
	 * Countdown frames for the arrow highlights: set to 5 on a move and drawn as value / 3, so the
	 * highlight shows as 1 for values 5 to 3 and then as 0.
	 */
	private int leftHighlight = 0;
	private int rightHighlight = 0;
	
	public boolean expanded = false;
	private long lastTime;
	
	private int blinkFrame = 0;
	
	private long openedTime;
	
	public  static FrameSprite icon;

	private long hideTime = -1;
	
	public MessageBox()
	{
		lineHeight = BaseScreen.lineSpacing;		
	}
	
	/**
	 * An input screen that is open is hidden first. With choices, the first one becomes the button
	 * and maxWidth tracks the widest label. Without choices, openedTime is stamped so that render
	 * holds back the panel for half a second.
	 */
	public final void open( String message, Action defaultAction, Vector choices )
	{
		if( InputScreen.active )
        {
        	InputScreen.getInstance().onHide();
        }
		
		rowHeight = ScrollList.rowHeight;
		
		expanded = false;
		
		this.message = message;
		
		button = defaultAction;
		
		itemIndex = 0; 
    	
    	items = choices;
    	
		if( items != null )
		{
			button = ( Action ) items.elementAt( itemIndex ); 
			
			maxWidth = 0;
			
			for( int i = 0; i < items.size(); ++i )
			{
				Action action = ( Action ) items.elementAt( i );
				
				if( Game.font.stringWidth( action.label ) > maxWidth )
					maxWidth = Game.font.stringWidth( action.label ) + ( Game.wideLayout ? popupWidth / 3 : 0 );
			}
		}
		else
			openedTime = System.currentTimeMillis() / 100;
		
		itemCount = 0;
				
		if( items != null )
			itemCount = items.size();
		
		blinkFrame = 0;
		
		hideTime = -1;
		
		layout();
				
		Game.popup = Game.dialog;
	}

	public final void layout()
	{
		// Width is the screen minus 80, minus 40 below 200 px, minus 10 at 128 px or less; the
		// loading message uses half the screen. Height is lines × lineHeight + 20, plus one row
		// and 15 × scale when there is a button, with a minimum of three rows. For example, 3
		// lines of 12 px with rowHeight 20 at scale 1 give 56 + 35 = 91. The popup sits 10 px
		// above the bottom bar.
		popupWidth = Game.screenWidth - 80;
		
		if( Game.screenWidth < 200 )
		{
			popupWidth = Game.screenWidth - 40;
			
			if( Game.screenWidth <= 128 )
				popupWidth = Game.screenWidth - 10;
		}
				
		if( message.equals( Strings.loadingMessage ) )
			popupWidth = Game.centerX;
		
		// The wrap width leaves an 8 px margin on each side.
		lines = Game.font.wrap( message, popupWidth - 16 );
		
		popupHeight = lines.size() * lineHeight + 20;
    	
		extraHeight = 0;
		
    	if( button != null )
    	{
    		popupHeight  += rowHeight + ( 15 * BaseScreen.scale );
    		extraHeight += rowHeight + ( 15 * BaseScreen.scale );
		} 
    	
    	if( popupHeight < rowHeight * 3 + ( ( BaseScreen.scale - 1 ) * 15 ) )
    		popupHeight = rowHeight * 3 + ( ( BaseScreen.scale - 1 ) * 15 );
    	
    	popupX = Game.centerX - popupWidth / 2;
    	
    	popupY = Game.screenHeight - Game.bottomBar - popupHeight - 10;
	}
	
	/**
	 * Height is rebuilt from scratch, so repeated calls do not pile up. Expanding adds 25 × scale
	 * + 4 (29 at scale 1) for the icon, and lastTime restarts the timeout that update checks.
	 */
	public final void setExpanded( boolean state )
	{
		expanded = state;
		
		popupHeight = lines.size() * lineHeight + 20;
		
		// the button's row, as layout has it
		extraHeight = button != null ? rowHeight + ( 15 * BaseScreen.scale ) : 0;
		
		popupHeight += extraHeight;
		
		if( expanded )
		{
			popupHeight += ( 25 * BaseScreen.scale ) + 4;
			
			extraHeight += ( 25 * BaseScreen.scale ) + 4;
		}	
		
		int min = rowHeight * 3 + ( ( BaseScreen.scale - 1 ) * 15 );
		
		if( popupHeight < min )
			popupHeight = min;
		
		popupY = Game.screenHeight - Game.bottomBar - popupHeight - 10;
		
		lastTime = Game.getTime();
	}
	
	public final void render( Graphics g )
	{		
		Game.drawBackground( g );
		
		// Time is counted in tenths of a second; openedTime changes only when the box is opened
		// without choices.
		if( System.currentTimeMillis() / 100 - openedTime < 5 )
			return;
		
		Game.ui.drawPanel( g, popupX, popupY, popupWidth, popupHeight, ScrollList.colors[0], ScrollList.colors[1], 0 );
			
		if( button != null )
		{
			ScrollList.fillBox( popupX + 1, popupY + popupHeight - ( rowHeight + 
			( 15 * BaseScreen.scale ) - 4 ), popupWidth - 2, rowHeight, 0xECFBE9, g );
		}
		
		if( expanded )
		{
			// The icon's centre lies midway between a point just below the text block and the
			// popup's bottom edge.
			icon.drawFrame( blinkFrame, popupX + popupWidth / 2, popupY + 4 + ( popupHeight - extraHeight ) / 2 + 
			( lines.size() * BaseScreen.lineSpacing ) / 2 + ( popupHeight - ( 4 + ( popupHeight - extraHeight ) / 2 + 
			( lines.size() * BaseScreen.lineSpacing ) / 2 ) ) / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g );
		}
	
		if( itemCount > 0 )
		{
			Action action = ( Action ) items.elementAt( itemIndex );
			
			Game.font.drawText( g, action.label, Game.centerX , popupY + popupHeight - ( rowHeight + ( 15 * BaseScreen.scale ) - 4 ) + 
			rowHeight / 2 - BaseScreen.lineHeightBase / 2, 2 );
			
			// The arrows span maxWidth + 17 and start 11 px left of the widest label, so their
			// spacing stays the same while the choices cycle.
			if( itemCount > 1 )
				Game.ui.drawArrows( g, Game.centerX - maxWidth / 2 - 11,
				popupY + popupHeight - ( rowHeight + ( 15 * BaseScreen.scale ) - 4 ) + 
				( Game.layoutMode != 2 ? BaseScreen.lineHeightBase / 2 : 0 ) + ScrollList.rowHeight / 2    + 1  
				+ ( Game.layoutMode == 1 ? -7 : 0 ) + ( Game.layoutMode == 0 ? -3 : 0 ), 17 + maxWidth, leftHighlight / 3, rightHighlight / 3 );
		} 
		else if( button != null )
		{
			Game.font.drawText( g, button.label, Game.centerX , popupY + popupHeight - ( rowHeight + 
			( 15 * BaseScreen.scale ) - 4 ) + rowHeight / 2 - BaseScreen.lineHeightBase / 2, 2 );
		}
	
		for(int i = 0; i < lines.size(); ++i )
		{
			// The lines are centred vertically within the part above the button area, popupHeight
			// - extraHeight.
			Game.font.drawText( g, (String)(lines.elementAt( i ) ), Game.centerX, popupY + 4 + ( popupHeight - extraHeight ) / 2 - 
			( lines.size() * BaseScreen.lineSpacing ) / 2 + ( i * BaseScreen.lineSpacing ), 2 );
		}		
	}
	
	public final void handleCommand( int kind, int data )
	{
		switch( kind )
		{
			case -1:
				expanded = false;
			
				Game.popup = null;
				
				return;
				
			case -2:
				CityMapScreen.getInstance().showGuide();
				
				return;
				
			default: 
		
				Game.currentScreen.handleCommand( kind, data );
				
				return;
		}
	}
				
	/**
	 * Wraps around: stepping left from 0 goes to the last choice, and stepping right from the last
	 * goes to 0. With no choices the button stays as opened.
	 */
	private void updateIndex( int idx )
	{
		if( itemCount > 0 )
		{
			itemIndex += idx;
			
			if( itemIndex < 0 )
				itemIndex = itemCount - 1;
			
			if( itemIndex >= itemCount )
				itemIndex = 0;
			
			button = ( Action ) items.elementAt( itemIndex );
		}
	}
	
	public final void update()
	{
		if( expanded )
		{
			++blinkFrame;
			
			if( blinkFrame >= 8 )
				blinkFrame = 0;
			
			if( Game.getTime() - lastTime > 30 )
			{
				String text = "";
				
				// The wrapped lines are joined with spaces so the reposted message can wrap again.
				for( int i = 0; i < lines.size(); ++i )
					text += ( String ) lines.elementAt( i ) + " ";
				
				Game.showMessage( text, -2, null );
			}
		}
		
		// Once a set hide time (in tenths of a second) has passed, key 5 is latched as if the
		// player had pressed it; -1 means no hide time.
		if( hideTime != -1 &&  System.currentTimeMillis() / 100 - hideTime > 0 )
		{
			Game.keysPressed[5] = true;
		}
		
		if( leftHighlight > 0 )
			--leftHighlight;
		
		if( rightHighlight > 0 )
			--rightHighlight;
		
		if( Game.isKeyPressed( 4 ) )
		{
			updateIndex( -1 );
			
			leftHighlight = 5;
		}
		else if( Game.isKeyPressed( 6 ) )
		{
			updateIndex( 1 );
			
			rightHighlight = 5;
		}
		
		
		if( Game.touchPending )
		{
			// The touch width is the current label plus 20 px, times scale. A hit inside it runs
			// the button, and a hit elsewhere in the row steps the choice toward the side that was
			// touched.
			int buttonWidth = 0;
			
			if( items != null && items.size() > 0 )
			{
				Action action = ( Action ) items.elementAt( itemIndex );
				
				buttonWidth = Game.font.stringWidth( action.label ) + 20;
			}		
			else if( button != null )
				buttonWidth = Game.font.stringWidth( button.label ) + 20;
						
			
			buttonWidth *= BaseScreen.scale;
			
			if( button != null && Game.hitTest( Game.centerX - buttonWidth / 2, popupY + popupHeight - ( rowHeight + 
			( 18 * BaseScreen.scale ) - 4 ), buttonWidth, rowHeight ) ) 
			{	   
				Game.clearInput();
				
				go( button );
			
				Game.touchPending = false;
			}
			else if( Game.hitTest( popupX + 1, popupY + popupHeight - ( rowHeight + 
			( 18 * BaseScreen.scale ) - 4 ), popupWidth - 2, rowHeight ) )
			{
				// A positive diff means left of centre. With an 80 px button, a tap at centerX -
				// 50 gives a diff of 50 > 40, so the previous choice is selected.
				int diff = Game.centerX - Game.pointerX;
				
				if( diff > buttonWidth / 2 )
				{
					updateIndex( -1 );
					
					leftHighlight = 5;
				}	
				else if( diff < -buttonWidth / 2 )
				{
					updateIndex( 1 );
					
					rightHighlight = 5;
				}
				
				Game.touchPending = false;
			}
		
		}
		
		super.update();
	}
}
