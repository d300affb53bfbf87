/*
 * Decodes match packets for a two-player board and applies them to the players and the MatchBoard
 * singleton. register sets two players and shop mode 0, titles the room, and installs this handler
 * as the event hub's listener. Each packet begins with two bytes checked by WorldScreen.isMatch,
 * and packets that fail the check are dropped. Each type's fields are then read in a fixed order,
 * so these reads must match the sender's layout exactly; any exception, such as a read past the
 * end or a null player, is printed and the rest of that packet is skipped.
 */
package unnamed;

import java.util.Vector;

import main.Game;
import main.GameMidlet;

public final class BoardPacketHandler extends PacketSender implements Listener
{
	
	/**
	 * Created eagerly, so each call to register hands the same listener to the hub.
	 */
	private static BoardPacketHandler instance = new BoardPacketHandler();
	
	public static void register()
	{
		WorldScreen.maxPlayers = 2;
		
		Shop.mode = 0;
	    
		RoomMenu.setRoomTitle( 2, MatchBoard.getInstance() );
		
		EventHub.hub.listener = instance;
	}

	
	
	public final void handlePacket( Packet packet )
	{
		try
		{
			// Both bytes are consumed even when the check fails, which moves the stream past them
			// before any type-specific field is read.
			if( !WorldScreen.isMatch( packet.input().readByte(), packet.input().readByte() ) )
				return;
			
			switch( packet.type )
			{
				case 49: 
				{
					int moverId = packet.input().readInt();
					
					MatchBoard.getInstance().onTurnChanged( moverId ); 
					
					break;
				}
				// Opponent move: the mover id, then the from and to cells as single bytes.
				case 21: 
				{
					int moverId = packet.input().readInt();
					
					byte from = packet.input().readByte();
					
					byte to = packet.input().readByte();
					
					MatchBoard.getInstance().onOpponentMove( moverId, from, to ); 
					
					break;
				}
				// Round start: turn seconds, mover id, 64 board bytes row by row, then for each of
				// the two players an id followed by sight range, stamina (also stored as
				// maxRange), mana and move range as shorts.
				case 20: 
				{
					byte turnSeconds = packet.input().readByte();
					
					int moverId = packet.input().readInt();
					
					byte[][] board = new byte[8][8];
					
					for( int r = 0; r < 8; ++r )
						for( int c = 0; c < 8; ++c )
							board[r][c] = packet.input().readByte();
				
					for( int j = 0; j < 2; ++j )
					{
						Avatar player = WorldScreen.findPlayer( packet.input().readInt() );
						
						player.sightRange = packet.input().readShort();
						
						// Armor and mood start at zero because the result packet later stores
						// values relative to maxRange and maxMana in them.
						player.armor = 0;
						
						player.mood = 0;
						
						player.maxRange = player.maxStamina = packet.input().readShort();
						
						player.maxMana = packet.input().readShort();
						
						player.moveRange = packet.input().readShort();
						
						// Energy is doubled here and halved again on settlement (type 51), so 10
						// becomes 20 during the round and returns to 10.
						player.energy <<= 1;
						
						player.setAppearance( 4 );
					}
					
					MatchBoard.getInstance().startRound( moverId, turnSeconds, board );
					
					break;
				}
				// Board resync: a mover id and a full 8×8 board, with no player data.
				case 24: 
				{
					int moverId = packet.input().readInt();
					
					byte[][] board = new byte[8][8];
					
					for( int r = 0; r < 8; ++r )
						for( int c = 0; c < 8; ++c )
							board[r][c] = packet.input().readByte();
					
					MatchBoard.getInstance().restoreBoard( moverId, board );
					
					break;
				}
				case 64: 
				{
					// A negative count throws when the arrays are created, and the whole packet is
					// dropped by the catch.
					byte eventCount = packet.input().readByte();
					byte[] eventTypes = new byte[eventCount];
					Bounds[] eventSlots = new Bounds[eventCount];
					
					for( int i = 0; i < eventCount; ++i )
					{
						eventSlots[i] = new Bounds();
						eventTypes[i] = packet.input().readByte();
						eventSlots[i].x = packet.input().readByte();
						eventSlots[i].y = packet.input().readByte();
					}
					
					byte winnerIdx = packet.input().readByte();
					byte msgCount = packet.input().readByte(); 
					Vector messages = new Vector();
					
					for( int j = 0; j < msgCount; ++j )
						messages.addElement( packet.input().readUTF() );
				
					for( int j = 0; j < 2; ++j )
					{
						Avatar player = WorldScreen.findPlayer( packet.input().readInt() );
						
						
						player.phase = packet.input().readByte();

						player.sightRange = packet.input().readShort();		
						
						// Mood holds the change from the round-start stamina: a short of 30 with
						// maxRange 50 stores -20, narrowed to a byte.
						player.mood = ( byte )( packet.input().readShort() - player.maxRange );
						
						player.armor = ( short )( packet.input().readShort() - player.maxMana );
						
						player.dirty = packet.input().readBoolean();
						
						// Any player flagged dirty turns specialActive on; nothing in this handler
						// turns it off again.
						if( player.dirty )
							MatchBoard.getInstance().specialActive = true;
					}
					
					MatchBoard.getInstance().onMatchResult( eventTypes, eventSlots, winnerIdx, messages );
					
					break;
				}
				// Settlement: for each player an id and a signed score delta. A nonzero delta
				// shows a floating number at the player and adds a blank line plus a gain or loss
				// line. A positive delta also sets winnerId, so if both players gain, the second
				// one read is kept.
				case 51: 
				{
					Vector messages = new Vector();
					
					for( int j = 0; j < 2; ++j )
					{
						int playerId = packet.input().readInt();
					
						int delta = packet.input().readInt();
						
						Avatar player = WorldScreen.findPlayer( playerId );
						
				
						player.energy /= 2;
						
						player.state = 0;
						
												
						player.setScore( player.getScore() + delta );
						
						// the player's own balance follows his seat's, as Tien Len's scores do
						if( player.id == GameMidlet.current.id )
							GameMidlet.current.setScore( player.getScore() );
						
						if( delta != 0 )
						{
							Game.showDelta( delta, player.x, player.y, 30 );
							
							String msg = ( player.text + ": " );
							
							if( delta > 0 )
							{
								MatchBoard.getInstance().winnerId = player.id;
								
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
