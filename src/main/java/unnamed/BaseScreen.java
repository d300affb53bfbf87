/*
 * Base screen that holds up to three soft-button actions (back, ok, menu) and routes bottom-bar
 * touches and key presses to them through go. go runs an action's callback, or forwards its kind
 * to a target screen, or sends it to the input screen while that is active, or falls back to the
 * overridable handleCommand. update also watches two scaled 50-px tap squares in the top-left
 * corner: the first toggles InputState and mutes or restores audio, and the second, on screen 9
 * only, opens or closes the keyboard. The static layout fields are shared by every screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;
import main.GameMidlet;

public class BaseScreen
{    
	/**
	 * Set only when the keypad toggle turned audio off, so switching the toggle back restores
	 * audio only if it was this code that muted it.
	 */
	public static boolean mutedByKeypad = false;
	
	public Action backTarget;
    
    public Action okTarget;

	public Action menuTarget;
	
	static public int activeIndex;

	static public int tick;
	
	public boolean visible;
	
	static public byte lineSpacing;

	static public byte lineHeightBase;

	static public byte spacingBase;

	static public int scale = 1;

	
	public void  onKey( int eventType )
	{}
	
	public void  onShow()
	{}
	
	public void  render( Graphics g )
	{
		Game.drawBackground( g );
		
		Game.ui.drawButtons( g, backTarget, okTarget, menuTarget );
	}
	
	public void  onHide()
	{}
	
	public void  onPointerPressed( int x, int y )
	{}
	
	public void  onNavigate( int direction )
	{}
	
	public void  handleCommand( int kind, int data )
	{}
	
	
	/**
	 * Clears touch and key state before running the action, so the same press is not handled again
	 * by whatever the action shows; a null button does nothing.
	 */
	private void activate( Action button )
	{

		if( button != null )
		{
			Game.touchEnabled = false;
			
			Game.touchPending = false;
			
			Game.clearInput();
			
			go( button );
		}
	}	
	
	public void update()
	{		
		 if( Game.touchPending )
		 {
			// A touch in the bottom bar picks a button through getSelection (0 back, 1 ok, 2
			// menu), and these fire only in layout mode 0.
			if( Game.hitTest( 0, Game.screenHeight - Game.bottomBar, Game.screenWidth - 1, Game.bottomBar ) )
			{
				switch( Game.ui.getSelection() )
				{
					case 0:
						if( Game.layoutMode == 0 )
							activate( backTarget );
							
						break;
					
					case 1:
						if( Game.layoutMode == 0 )
							activate( okTarget );
							
						break;
							
					case 2:
						if( Game.layoutMode == 0 )
							activate( menuTarget );
						
						break;
				}
			}
			if( Game.isTap() )
			{			
				
				// Top-left square, 50 px times scale, so 100 px at scale 2.
				if( Game.hitTest( 0, 0, 50 * scale, 50 * scale ) )
				{
					InputState.toggled = !InputState.toggled;
					
					if( InputState.toggled )
					{
						if( AudioState.enabled)
						{
							mutedByKeypad = true;
							AudioState.enabled = false;
						}
					}
					else
					{
						if( mutedByKeypad )
						{
							AudioState.enabled = true;
							
							mutedByKeypad = false;
						}
					}
					
					
					Game.display.sizeChanged( 0, 0 );
					
					Game.touchPending = false;
				}
				
				// The second square sits just right of the first. Turning it on sets key slot 4
				// and opens the keyboard, and on the city map it also makes InputScreen active
				// with the map as its listener; turning it off reverses both.
				if( GameMidlet.screenId == 9 && Game.hitTest( 50 * scale, 0, 50 * scale, 50 * scale ) )
				{
					if( !InputState.toggled )
					{
						InputState.toggled = true;
						
						InputState.getInstance().keys[4] = 1;
						
						Game.display.refresh();
						
						Game.keyboard.open = true;
						
						if( Game.currentScreen == CityMapScreen.getInstance() )
						{
							InputScreen.getInstance().listener = CityMapScreen.getInstance();
							InputScreen.active = true;
						}
					}
					else
					{
						InputState.toggled = false;						
						
						InputState.getInstance().keys[4] = 0;
						
						Game.display.refresh();
						
						if( Game.currentScreen == CityMapScreen.getInstance() )
							InputScreen.active = false;
					}
					
					Game.touchPending = false;
				}
				
			}
		}
		
		// Key 5 runs ok, or falls back to back when there is no ok action, but only on the active
		// screen. Key 12 is back and key 13 is menu; while modal, a latched keysPressed[13] also
		// counts and is cleared so it fires once.
		if( Game.isKeyPressed( 5 ) )
		{
			if( okTarget != null )
			{
				Game.clearInput();
				
				go( okTarget );
			}	
			else if( Game.activeScreen == this )
			{
				go( backTarget );
			}	
		}
		else if( Game.isKeyPressed( 12 ) )
		{
			go( backTarget );
		}
		else if( Game.modal )
		{
			if( Game.isKeyPressed( 13 ) || Game.keysPressed[13] )
			{
				Game.keysPressed[13] = false;
				
				go( menuTarget );
			}	
		}
		else if( Game.isKeyPressed( 13 ) )
		{
			go( menuTarget );		
		}	
	}
	
	/**
	 * Final, so subclasses change behaviour through handleCommand, which receives the action's
	 * kind and slot only when no callback, target or active input screen claims it.
	 */
	public final void go( Action action )
	{
		if( action != null )
		{
			if( action.callback != null )
			{
				action.callback.execute();
			}
			else if( action.target != null )
			{
				action.target.onNavigate( action.kind );
			}
			else if( InputScreen.active )
			{
				InputScreen.getInstance().onCommand( action.kind, action.slot );
			}
			else 
				handleCommand( action.kind, action.slot );								
		}
	}
}
