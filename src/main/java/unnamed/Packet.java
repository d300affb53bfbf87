package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// One packet of the wire: its type byte and its body, written through output() or read through input()
public class Packet {
    // The sender's calls on a packet of its own: open starts a body of type, saveAndClose queues it to be sent
    public void open(byte type) { this.type = type; bytes = new ByteArrayOutputStream(); out = new DataOutputStream(bytes); }
    /**
     * The packet is handed on before its streams close. Closing a ByteArrayOutputStream does not
     * stop getData from reading it.
     */
    public void saveAndClose() { Factory.getInstance().handlePacket(this); close(); }
    /**
     * A write failure is only printed, and the body goes on without the string.
     */
    public void writeUtf(String s) { try { out.writeUTF(s); } catch (IOException e) { e.printStackTrace(); } }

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
        // A read packet has no body to write: out stays null and getData returns an empty array.
        this.type = type;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final DataOutputStream output() {
        return out;
    }

    public final DataInputStream input() {
        return in;
    }

    public final byte[] getData() {
        // A packet built for reading has no bytes, so this returns an empty array rather than
        // null.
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
