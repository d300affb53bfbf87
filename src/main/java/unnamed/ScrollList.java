/*
 * A horizontal strip of slots beside a caption column, centred above the bottom bar. setup sizes
 * the strip and gives each slot a value and a timer. select moves the selection and scrolls
 * firstVisible so the selected slot stays in the visible window. pollSelection turns a touch into
 * an offset from the selected slot, and paint hands all of this state to the UI drawer. The static
 * colors, rowHeight and drawing helpers are also used by MessageBox.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public final class ScrollList
{
	public int cellWidth = 10;
	
	private int slotCount;

	public int columnWidth;

	private int firstVisible = 0;

	public int originX;

	public int originY;

	public int listWidth;

	public int listHeight;

	private int visibleSlots;

	public int[] slotValues;

	public int[] slotTimers;

	private String caption;

	public int selectedSlot;

	/**
	 * Index 0 is the fill and index 2 the outer border; indices 1 and 3 hold the same values
	 * drawFrame hardcodes for the inner borders.
	 */
	static public int[] colors = { 0xD9F7CF, 0x579147, 0x2E6B1F, 0xBDFAA8 };

	static public byte rowHeight;

	
	static public FrameSprite fontSmall;
	
	static public FrameSprite fontLarge;
	
	static public String labelPrefix;
	
	public static ScrollList instance;
	
	public static ScrollList getInstance()
	{
		if( instance == null )
			instance = new ScrollList();
		return instance;
	}
	
	public ScrollList()
	{
		// The static rowHeight is reset by every constructor call to twice lineHeightBase, so
		// lineHeightBase must be set before the first list is built.
		rowHeight = ( byte )( BaseScreen.lineHeightBase << 1 );
		
		// Cell width is 10, or 17 on wide layouts, then multiplied by layoutMode + 1 when the mode
		// is nonzero, so 17 at mode 2 becomes 51.
		if( Game.display != null && Game.wideLayout )
			cellWidth = 17;
		else
			cellWidth = 10;
		
		if( Game.layoutMode != 0 )
			cellWidth *= Game.layoutMode + 1;
	}
	
	public final void  setup( String label, int width, int height, int count )
	{
		listWidth = width;
		listHeight = height;
		
		slotCount = count;
		
		// A caption wider than half the list and longer than 10 characters is cut to 10
		// characters. The column is the caption width + 10, plus 35 per layout mode, and at least
		// 40; a null label keeps the previous columnWidth.
		if( label != null )
		{
			caption = label;
		
			if( Game.font.stringWidth( caption ) > listWidth / 2 && caption.length() > 10 )
				caption = caption.substring( 0, 10 );
		
			columnWidth = Game.font.stringWidth( caption ) + 10;
		
			if( Game.layoutMode != 0 )
				columnWidth += Game.layoutMode * 35;
		}
		
		if( columnWidth < 40 )
			columnWidth = 40;
		
		updatePosition();
		
		selectedSlot = 0;
		
		slotValues = new int[slotCount];
		
		slotTimers = new int[slotCount];
		
		// For example, width 200 with a 60 px column and 10 px cells gives 14 visible slots.
		visibleSlots = ( listWidth - columnWidth ) / cellWidth;
		
		firstVisible = 0;
	}
	
	public final void  updatePosition()
	{
		originX = Game.centerX - listWidth / 2;
	
		originY = ( ( Game.screenHeight - Game.bottomBar ) / 2 ) - listHeight / 2;
	}

	
    /**
     * The selected slot is never flashed; any other slot gets the value and a timer from
     * MathUtil.random(20).
     */
    public final void  flash( int value, int slot )
    { 
        if ( slot != selectedSlot )
        {
            this.slotValues[slot] = value;
            
            this.slotTimers[slot] = MathUtil.random( 20 );
        }
    }
	
	public final void select( String label, int slot )
	{
		if( slotValues != null &&  slot < slotValues.length )			
			slotValues[slot] = 0;
		
		caption = label;
		
		int width = Game.font.stringWidth( caption ) + 10;
		
		// The caption column only grows here, and visibleSlots is recomputed only when it does.
		if( width > columnWidth )
		{
			columnWidth = width;
			
			visibleSlots = ( listWidth - columnWidth ) / cellWidth;
		}						
		
		
			
		selectedSlot = slot;
		
		// A slot at or past visibleSlots is placed at the right edge of the window: with 14
		// visible and slot 20 selected, firstVisible becomes 7, showing slots 7 to 20. A slot
		// before firstVisible scrolls the window back to it.
		if( selectedSlot >= visibleSlots && visibleSlots > 0 )
			firstVisible = selectedSlot - ( visibleSlots - 1 );
		
		if( selectedSlot < firstVisible )
			firstVisible = selectedSlot;
	}
	
	
	
    /**
     * Sets the shared asset strings and derives MapScreen.tokenKey from the asset key with
     * argument 5, so it must run before that key is read.
     */
    public static void  loadResources()
    {
		GameMidlet.assetKey = "ig_,"; 
		
        labelPrefix = "plg";
		
        MapScreen.tokenKey = Game.deriveKey( GameMidlet.assetKey, 5 );
    }
	

	
	/**
	 * Replaces both arrays with zeroed ones and leaves the selection and scroll position
	 * unchanged.
	 */
	public final void resize( int n )
	{
		slotValues = new int[n];
		
		slotTimers = new int[n];
		
		slotCount = n;
	}
	
	/**
	 * Returns the signed step from the selected slot to the touched cell, or 0 when nothing is hit
	 * or touch is disabled. Cells left of the selection start at x = 3, and cells right of it are
	 * shifted right by columnWidth - cellWidth.
	 */
	public final int pollSelection()
	{
		if( Game.touchEnabled )
		{
			for( int i = selectedSlot - 1; i >= firstVisible; --i )
			{
				int x = 3 + ( ( i - firstVisible ) * cellWidth );
				
				int y = 3;
				
				if( Game.hitTest( originX + x, originY + y, cellWidth, rowHeight ) )
					return i - selectedSlot;
			}
		
			int hi;
			
			// The search to the right stops at the end of the visible window, or at the slot count
			// when there are fewer slots than the window holds.
			if( slotCount >= visibleSlots )
				hi = firstVisible + visibleSlots;
			else
				hi = slotCount;
			
			for( int i = selectedSlot + 1; i < hi; ++i )
			{
				int x = 3 + ( ( i - firstVisible ) * cellWidth ) + ( columnWidth - cellWidth );
				
				int y = 3;
				
				if( Game.hitTest( originX + x, originY + y, cellWidth, rowHeight ) )
					return i - selectedSlot;
			}			
		}
		
		return 0;
	}
	
	public final void paint( Graphics g )
	{
		Game.ui.drawList( g, originX, originY, listHeight, listWidth, 
		selectedSlot, firstVisible, cellWidth, columnWidth, rowHeight, slotCount, visibleSlots, slotTimers, slotValues, caption );
	
		Game.drawBackground( g );
	}
	
	/**
	 * Fills the box, then draws three nested one-pixel borders, each inset by one more pixel.
	 */
	public static void drawFrame( Graphics g, int x, int y, int width, int height )
	{
		fillBox( x, y, width, height, colors[0], g );	
		g.setColor( colors[2] );
		g.drawRect( x, y, width, height );	
		g.setColor( 0xBDFAA8 );
		g.drawRect( x + 1, y + 1, width - 2, height - 2);
		g.setColor( 0x579147 );
		g.drawRect( x + 2, y + 2, width - 4, height - 4 );
	}
	
	public static void  fillBox( int x, int y, int width, int height, int color, Graphics g )
	{
		g.setColor(color);
		
		g.fillRect( x, y, width, height );
	}
}
