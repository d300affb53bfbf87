/*
 * Sends one text message as a Runnable: it opens a message connection on the address, sends the
 * stored text and shows a sent or failed notice.
 */
package main;

import javax.microedition.io.Connector;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Strings;

final class SmsSender implements Runnable {

    private final String address, payload;

    SmsSender(String address, String text) {
        this.address = address;
        this.payload = text;
    }

    public final void run() {
        try {
            MessageConnection conn = (MessageConnection) Connector.open(address);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            // The same address string serves as both the connection URL and the message
            // destination.
            msg.setAddress(address);
            msg.setPayloadText(payload);
            conn.send(msg);
            Game.showMessage(Strings.SMS_SENT);
        } catch (Exception e) {
            Game.showMessage(Strings.SMS_FAILED);
        }
    }

}
