// Part of the STAND-IN SERVER (see StandInServer): the farm tools menu's own request. The keep-online loop
// (RefreshAction) sends 101 every 4 seconds; it is taken without an answer. It keeps nothing.
package standin;

import java.io.DataInputStream;

class FarmToolsHost implements Host {

    public boolean onPacket(StandInServer server, Client client, int type, DataInputStream in) {
        return type == 101;
    }
}
