/*
 * Network keeps one page per sender, in order of each sender's first message, and adds each
 * message to that page as "name: text".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// -6: a player's messages are kept on that player's page, one page per player
public class PlayerMessagesTest {

    @Test
    public void messagesGoToTheSendersPage() throws Exception {
        Device.init();
        // Clears the shared instance so that getInstance builds an empty Network and pages left by
        // earlier tests cannot shift the indexes checked below.
        Network.instance = null;
        Network n = Network.getInstance();
        n.addPlayerMessage(1, "an", "chao");
        n.addPlayerMessage(2, "binh", "hi");
        n.addPlayerMessage(1, "an", "ban khoe khong");
        assertEquals("an", n.itemAt(0).title);
        assertEquals(2, n.itemAt(0).lines.size());
        // Sender 1's second message joins page 0 even though sender 2's page was made in between.
        assertEquals("an: ban khoe khong", n.itemAt(0).lines.elementAt(1));
        assertEquals("binh", n.itemAt(1).title);
        assertEquals(1, n.itemAt(1).lines.size());
    }
}
