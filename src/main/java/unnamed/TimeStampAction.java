/*
 * Shows the current time as H:MM:SS on one line and a time-of-day label on the next, picked from
 * TextIds.timeLabels by hour: before 5, 5–8, 9–12, 13–16, 17–21, and 22 onwards.
 */
package unnamed;

import java.util.Calendar;

import main.Game;

final class TimeStampAction implements Action2
{
	public final void execute()
	{
		Calendar now = Calendar.getInstance();
		
		StringBuffer buffer = new StringBuffer();
		
		// Hours are not padded but minutes and seconds are, for example 7:05:09.
		buffer.append( now.get( Calendar.HOUR_OF_DAY ) ).append( ':' );
		
		if ( now.get( Calendar.MINUTE ) < 10 )
			buffer.append( '0' );
		
		buffer.append( now.get( Calendar.MINUTE ) ).append( ':' );
		
		if ( now.get( Calendar.SECOND ) < 10 )
			buffer.append( '0' );
		
		buffer.append( now.get( Calendar.SECOND ) ).append( '\n' );
		
		int hour = now.get( Calendar.HOUR_OF_DAY );
		
		if ( hour < 5 )
			buffer.append( TextIds.timeLabels[0] );
		else if ( hour < 9 )
			buffer.append( TextIds.timeLabels[1] );
		else if ( hour < 13 )
			buffer.append( TextIds.timeLabels[2] );
		else if ( hour < 17 )
			buffer.append( TextIds.timeLabels[3] );
		else if ( hour < 22 )
			buffer.append( TextIds.timeLabels[4] );
		else
			buffer.append( TextIds.timeLabels[5] );
		
		Game.showMessage( buffer.toString() );            
	}
}
