package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// One packet of the wire: its type byte and its body, written through output() or read through input()
public class Packet {

    public int type;

    private ByteArrayOutputStream bytes;

    private DataOutputStream out;

    private DataInputStream in;

    public Packet(byte type) {
        this.type = type;
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    public Packet(byte type, byte[] data) {
        this.type = type;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataOutputStream output() {
        return out;
    }

    // The name the city and game handlers read the body by
    public final DataInputStream getStream() {
        return in;
    }

    public final DataInputStream input() {
        return in;
    }

    public final byte[] getData() {
        return bytes == null ? new byte[0] : bytes.toByteArray();
    }

    public final void close() {
        try {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
        }
    }
}
