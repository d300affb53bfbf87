package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

public final class BoardPacketHandler extends PacketSender implements Listener
{
	
	private static BoardPacketHandler instance = new BoardPacketHandler();
	
	public static void register()
	{
		WorldScreen.maxPlayers = 2;
		
		Shop.state = 0;
	    
		RoomMenu.setRoomTitle( 2, MatchBoard.getInstance() );
		
		Network.current.listener = instance;
	}

	
	
	public final void handlePacket( Packet e )
	{
		try
		{
			if( !WorldScreen.isMatch( e.data().readByte(), e.data().readByte() ) )
				return;
			
			switch( e.type )
			{
				case 49: 
				{
					int index = e.data().readInt();
					
					MatchBoard.getInstance().onTurnChanged( index ); 
					
					break;
				}
				case 21: 
				{
					int turn = e.data().readInt();
					
					byte opt1 = e.data().readByte();
					
					byte opt2 = e.data().readByte();
					
					MatchBoard.getInstance().onOpponentMove( turn, opt1, opt2 ); 
					
					break;
				}
				case 20: 
				{
					byte phase = e.data().readByte();
					
					int text = e.data().readInt();
					
					byte[][] board = new byte[8][8];
					
					for( int r = 0; r < 8; ++r )
						for( int c = 0; c < 8; ++c )
							board[r][c] = e.data().readByte();
				
					for( int j = 0; j < 2; ++j )
					{
						Avatar val = WorldScreen.findPlayer( e.data().readInt() );
						
						val.sightRange = e.data().readShort();
						
						val.armor = 0;
						
						val.mood = 0;
						
						val.maxRange = val.maxStamina = e.data().readShort();
						
						val.maxMana = e.data().readShort();
						
						val.moveRange = e.data().readShort();
						
						val.energy <<= 1;
						
						val.setAppearance( 4 );
					}
					
					MatchBoard.getInstance().startRound( text, phase, board );
					
					break;
				}
				case 24: 
				{
					int index = e.data().readInt();
					
					byte[][] board = new byte[8][8];
					
					for( int r = 0; r < 8; ++r )
						for( int c = 0; c < 8; ++c )
							board[r][c] = e.data().readByte();
					
					MatchBoard.getInstance().restoreBoard( index, board );
					
					break;
				}
				case 64: 
				{
					byte eventCount = e.data().readByte();
					byte[] eventTypes = new byte[eventCount];
					Bounds[] eventSlots = new Bounds[eventCount];
					
					for( int i = 0; i < eventCount; ++i )
					{
						eventSlots[i] = new Bounds();
						eventTypes[i] = e.data().readByte();
						eventSlots[i].x = e.data().readByte();
						eventSlots[i].y = e.data().readByte();
					}
					
					byte winnerIdx = e.data().readByte();
					byte msgCount = e.data().readByte(); 
					Vector messages = new Vector();
					
					for( int j = 0; j < msgCount; ++j )
						messages.addElement( e.data().readUTF() );
				
					for( int j = 0; j < 2; ++j )
					{
						Avatar val = WorldScreen.findPlayer( e.data().readInt() );
						
						
						val.phase = e.data().readByte();

						val.sightRange = e.data().readShort();		
						
						val.mood = ( byte )( e.data().readShort() - val.maxRange );
						
						val.armor = ( short )( e.data().readShort() - val.maxMana );
						
						val.dirty = e.data().readBoolean();
						
						if( val.dirty )
							MatchBoard.getInstance().specialActive = true;
					}
					
					MatchBoard.getInstance().onMatchResult( eventTypes, eventSlots, winnerIdx, messages );
					
					break;
				}
				case 51: 
				{
					Vector messages = new Vector();
					
					for( int j = 0; j < 2; ++j )
					{
						int val = e.data().readInt();
					
						int delta = e.data().readInt();
						
						Avatar sprite = WorldScreen.findPlayer( val );
						
				
						sprite.energy /= 2;
						
						sprite.state = 0;
						
												
						sprite.setScore( sprite.nextEffect() + delta );
						
						// the player's own balance follows his seat's, as Tien Len's scores do
						if( ( ( MovingSprite2 ) sprite ).level == ( ( MovingSprite2 ) GameMidlet.current ).level )
							GameMidlet.current.setScore( sprite.nextEffect() );
						
						if( delta != 0 )
						{
							Game.showDelta( delta, sprite.x, sprite.y, 30 );
							
							String msg = ( ( ( MovingSprite2 ) sprite ).text + ": " );
							
							if( delta > 0 )
							{
								MatchBoard.getInstance().activeOwner = ( ( MovingSprite2 ) sprite ).level;
								
								msg += Strings.scoreGain + "   +" + delta + Strings.pointsSuffix;
							}
							else
								msg += Strings.scoreLoss + "  " + delta + Strings.pointsSuffix;
						
							messages.addElement( "  " );
							
							messages.addElement( msg );
						}
					}
					
					MatchBoard.getInstance().showMessages( messages );
					
					break;
				}
				
			}
		}
		catch( Exception error )
		{ 
			error.printStackTrace();
		}
	}
}
