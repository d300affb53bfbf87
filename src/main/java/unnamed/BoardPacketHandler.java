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
		
		Shop.mode = 0;
	    
		RoomMenu.setRoomTitle( 2, MatchBoard.getInstance() );
		
		EventHub.hub.listener = instance;
	}

	
	
	public final void handlePacket( Packet e )
	{
		try
		{
			if( !WorldScreen.isMatch( e.input().readByte(), e.input().readByte() ) )
				return;
			
			switch( e.type )
			{
				case 49: 
				{
					int index = e.input().readInt();
					
					MatchBoard.getInstance().onTurnChanged( index ); 
					
					break;
				}
				case 21: 
				{
					int turn = e.input().readInt();
					
					byte opt1 = e.input().readByte();
					
					byte opt2 = e.input().readByte();
					
					MatchBoard.getInstance().onOpponentMove( turn, opt1, opt2 ); 
					
					break;
				}
				case 20: 
				{
					byte phase = e.input().readByte();
					
					int text = e.input().readInt();
					
					byte[][] board = new byte[8][8];
					
					for( int r = 0; r < 8; ++r )
						for( int c = 0; c < 8; ++c )
							board[r][c] = e.input().readByte();
				
					for( int j = 0; j < 2; ++j )
					{
						Avatar val = WorldScreen.findPlayer( e.input().readInt() );
						
						val.sightRange = e.input().readShort();
						
						val.armor = 0;
						
						val.mood = 0;
						
						val.maxRange = val.maxStamina = e.input().readShort();
						
						val.maxMana = e.input().readShort();
						
						val.moveRange = e.input().readShort();
						
						val.energy <<= 1;
						
						val.setAppearance( 4 );
					}
					
					MatchBoard.getInstance().startRound( text, phase, board );
					
					break;
				}
				case 24: 
				{
					int index = e.input().readInt();
					
					byte[][] board = new byte[8][8];
					
					for( int r = 0; r < 8; ++r )
						for( int c = 0; c < 8; ++c )
							board[r][c] = e.input().readByte();
					
					MatchBoard.getInstance().restoreBoard( index, board );
					
					break;
				}
				case 64: 
				{
					byte eventCount = e.input().readByte();
					byte[] eventTypes = new byte[eventCount];
					Bounds[] eventSlots = new Bounds[eventCount];
					
					for( int i = 0; i < eventCount; ++i )
					{
						eventSlots[i] = new Bounds();
						eventTypes[i] = e.input().readByte();
						eventSlots[i].x = e.input().readByte();
						eventSlots[i].y = e.input().readByte();
					}
					
					byte winnerIdx = e.input().readByte();
					byte msgCount = e.input().readByte(); 
					Vector messages = new Vector();
					
					for( int j = 0; j < msgCount; ++j )
						messages.addElement( e.input().readUTF() );
				
					for( int j = 0; j < 2; ++j )
					{
						Avatar val = WorldScreen.findPlayer( e.input().readInt() );
						
						
						val.phase = e.input().readByte();

						val.sightRange = e.input().readShort();		
						
						val.mood = ( byte )( e.input().readShort() - val.maxRange );
						
						val.armor = ( short )( e.input().readShort() - val.maxMana );
						
						val.dirty = e.input().readBoolean();
						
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
						int val = e.input().readInt();
					
						int delta = e.input().readInt();
						
						Avatar sprite = WorldScreen.findPlayer( val );
						
				
						sprite.energy /= 2;
						
						sprite.state = 0;
						
												
						sprite.setScore( sprite.nextEffect() + delta );
						
						// the player's own balance follows his seat's, as Tien Len's scores do
						if( ( ( MovingSprite2 ) sprite ).id == ( ( MovingSprite2 ) GameMidlet.current ).id )
							GameMidlet.current.setScore( sprite.nextEffect() );
						
						if( delta != 0 )
						{
							Game.showDelta( delta, sprite.x, sprite.y, 30 );
							
							String msg = ( ( ( MovingSprite2 ) sprite ).text + ": " );
							
							if( delta > 0 )
							{
								MatchBoard.getInstance().activeOwner = ( ( MovingSprite2 ) sprite ).id;
								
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
