// Part of the STAND-IN SERVER (see StandInServer): one area of the game that it answers.
package standin;

import java.io.DataInputStream;
import java.io.IOException;

public interface Host {

    // Answers a packet of its area and returns true; false when the type is not its own
    boolean onPacket(StandInServer server, Client client, int type, DataInputStream in) throws IOException;
}
