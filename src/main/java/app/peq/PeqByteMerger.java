/*
 * Concatenates head, body and tail, in that order, into one byte array through a boxed list. All
 * three fields must be set first, because a null one throws NullPointerException on its length.
 */
package app.peq;

import java.util.ArrayList;

import app.lorvevel.anc.MessageUtils;

public final class PeqByteMerger {
    public byte[] head;
    public byte[] body;
    public byte[] tail;

    public final byte[] toByteArray(){
        ArrayList<Byte> result = new ArrayList<>();
        // the helper adds the byte and returns the next index
        for (int index = 0; index < head.length; index = MessageUtils.addByteAndSum(head[index], result, index, 1)) {
        }
        for (int index = 0; index < body.length; index = MessageUtils.addByteAndSum(body[index], result, index, 1)) {
        }
        for (int index = 0; index < tail.length; index = MessageUtils.addByteAndSum(tail[index], result, index, 1)) {
        }
        // Unboxes the list into a primitive array of the same length.
        byte[] temp = new byte[result.size()];
        for (int i = 0; i < result.size(); i++) {
            temp[i] = result.get(i);
        }
        return temp;
    }

}
