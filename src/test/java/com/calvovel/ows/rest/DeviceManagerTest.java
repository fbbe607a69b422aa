/*
 * Covers two parts of the device manager: its Room databases and its FrameParser. The first test
 * builds ABDeviceDb and ABBlockDb on the Robolectric application. It writes rows with raw inserts
 * through the open helper, checks Room's create and open callbacks, and checks that a reopened
 * database reads a row back through the generated DAO. The second test feeds frames made by frame
 * and bytes to parser and reads what it posts to its Handler: what and arg1 for errors, and a
 * Response or Notification in obj for results. Expected sequence numbers carry over from earlier
 * frames, so the test resets parser.expectedSeq before each separate input.
 */
package com.calvovel.ows.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.galvozo.devicemanager.ABBlockDb;
import com.galvozo.devicemanager.ABDeviceDb;
import com.galvozo.devicemanager.FrameParser;
import com.galvozo.devicemanager.cmd.Notification;
import com.galvozo.devicemanager.cmd.Response;
import com.galvozo.devicemanager.db.BaseDevice;
import com.galvozo.devicemanager.db.BaseDeviceDao_Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.device.dao.GetAllDevicesCallable;

/** The device manager's Room databases and its frame parser. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private final List<Message> messages = new ArrayList<>();
    private final FrameParser parser = new FrameParser(new Handler(Looper.getMainLooper(), m -> {
        // The Message is copied with obtain because the looper recycles the original once the
        // callback returns.
        messages.add(Message.obtain(m));
        // Returning true marks the message handled, so the Handler has nothing more to do with it.
        return true;
    }));

    @Test
    public void databasesOpenCreateTheirTablesAndKeepRecords() throws Exception {
        List<String> events = new ArrayList<>();
        RoomDatabase.Callback callback = new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                events.add("create");
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                events.add("open");
            }
        };
        // allowMainThreadQueries lets the test query on its own thread, which Room otherwise
        // refuses.
        ABDeviceDb devices = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ABDeviceDb.class, "device.db")
                .addCallback(callback).allowMainThreadQueries().build();
        ContentValues device = new ContentValues();
        device.put("address", "00:11:22:33:44:55");
        device.put("name", "Earbuds");
        device.put("random", new byte[] {1, 2, 3});
        // The insert goes straight to SQLite, past the DAO. getWritableDatabase is what opens the
        // new file, firing onCreate and then onOpen.
        devices.getOpenHelper().getWritableDatabase().insert("base_device", SQLiteDatabase.CONFLICT_ABORT, device);
        assertEquals(List.of("create", "open"), events);
        devices.close();

        // Opened again, the stored schema and identity match and the record is read back through
        // the DAO's query.
        devices = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ABDeviceDb.class, "device.db")
                .addCallback(callback).allowMainThreadQueries().build();
        // The query takes no arguments and runs synchronously through GetAllDevicesCallable on the
        // test thread.
        List<BaseDevice> all = new GetAllDevicesCallable((BaseDeviceDao_Impl) devices.getBaseDeviceDao(),
                RoomSQLiteQuery.acquire("SELECT * FROM base_device", 0)).call();
        // One more open and no second create shows that the file from the first build was kept and
        // accepted as it was.
        assertEquals(List.of("create", "open", "open"), events);
        assertEquals(1, all.size());
        assertEquals("00:11:22:33:44:55", all.get(0).address);
        assertEquals("Earbuds", all.get(0).name);
        assertArrayEquals(new byte[] {1, 2, 3}, all.get(0).random);
        devices.close();

        ABBlockDb blocks = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ABBlockDb.class, "block.db")
                .allowMainThreadQueries().build();
        ContentValues block = new ContentValues();
        block.put("address", "00:11:22:33:44:55");
        block.put("block_time", 1234L);
        SupportSQLiteDatabase db = blocks.getOpenHelper().getWritableDatabase();
        // The first insert uses CONFLICT_ABORT and meets an empty table. The duplicate below uses
        // CONFLICT_IGNORE, which turns the refusal into a -1 return instead of an exception.
        db.insert("block_record", SQLiteDatabase.CONFLICT_ABORT, block);
        // The address is the key: a second row for it is refused.
        assertEquals(-1, db.insert("block_record", SQLiteDatabase.CONFLICT_IGNORE, block));
        blocks.close();
    }

    @Test
    public void framesOfOneMessageAreMergedIntoAResponseOrNotificationAndOthersAreErrors() {
        // By the frame note, dataInfo 0x10 and 0x11 mean total 2 with parts 0 and 1, so payloads
        // {1, 2} and {3} merge into one message. The third frame, 0x00, is a one-part message of
        // command type 3.
        parser.parseFrames(bytes(
                frame(0, 0x21, 2, 0x10, 1, 2), frame(1, 0x21, 2, 0x11, 3),
                frame(2, 0x30, 3, 0x00, 9)));
        List<Message> got = received();
        assertEquals(2, got.size());
        // what 0 carries a Response (command type 2 here) and what 1 a Notification (type 3).
        assertEquals(0, got.get(0).what);
        Response response = (Response) got.get(0).obj;
        assertEquals(0x21, response.command);
        assertArrayEquals(new byte[] {1, 2, 3}, response.payload);
        assertEquals(1, got.get(1).what);
        Notification notification = (Notification) got.get(1).obj;
        assertEquals(0x30, notification.command);
        assertArrayEquals(new byte[] {9}, notification.payload);

        // A frame of another command, type or total is not merged into the pending message.
        byte[][] others = {
                frame(1, 0x22, 2, 0x11, 3), // another command
                frame(1, 0x21, 3, 0x11, 3), // another command type
                frame(1, 0x21, 2, 0x21, 3), // another total
        };
        for (byte[] other : others) {
            parser.expectedSeq = 0;
            // Every case is a two-part message whose second frame differs in one field; each
            // yields the single error 2/4 and no result.
            assertEquals(List.of("2/4"), errors(bytes(frame(0, 0x21, 2, 0x10, 1, 2), other)));
            // The pending part was dropped: a new message starts cleanly.
            parser.parseFrames(frame(2, 0x21, 2, 0x00, 7));
            // Only {7} arrives, so none of the dropped {1, 2} was carried into the new message.
            assertArrayEquals(new byte[] {7}, ((Response) received().get(0).obj).payload);
        }

        // Broken frames are reported as errors.
        parser.expectedSeq = 0;
        assertEquals(List.of("2/1"), errors(new byte[] {0, 0x21, 2}));                       // too short
        parser.expectedSeq = 0;
        assertEquals(List.of("2/2"), errors(new byte[] {0, 0x21, 2, 0, 5, 1}));              // payload cut
        parser.expectedSeq = 0;
        assertEquals(List.of("2/3"), errors(frame(0, 0x21, 2, 0x11, 1)));                   // starts mid-message
        parser.expectedSeq = 0;
        // The second frame jumps from part 0 to part 2 of a three-part message, since 0x20 and
        // 0x22 mean total 3.
        assertEquals(List.of("2/5"), errors(bytes(frame(0, 0x21, 2, 0x20, 1), frame(1, 0x21, 2, 0x22, 1))));
        // Sequence 5 where 0 is expected gives error 2/0, and the frame is still handled, posting
        // a response with what 0 and arg1 0.
        parser.expectedSeq = 0;
        // A frame out of sequence is reported, and still parsed.
        assertEquals(List.of("2/0", "0/0"), errors(frame(5, 0x21, 2, 0x00, 1)));
    }

    /**
     * Flattens each posted message to "what/arg1"; result messages show arg1 0, as the sequence
     * case shows.
     */
    private List<String> errors(byte[] data) {
        parser.parseFrames(data);
        List<String> out = new ArrayList<>();
        for (Message m : received()) {
            out.add(m.what + "/" + m.arg1);
        }
        return out;
    }

    private List<Message> received() {
        // idle runs everything posted to the main looper, so every callback has added its copy
        // before the list is taken and cleared.
        shadowOf(Looper.getMainLooper()).idle();
        List<Message> got = new ArrayList<>(messages);
        messages.clear();
        return got;
    }

    /** seq, cmd, cmdType, dataInfo (total - 1 | paramSeq), length, payload. */
    private static byte[] frame(int seq, int cmd, int cmdType, int dataInfo, int... payload) {
        // Five header bytes come before the payload, and every int is narrowed to its low eight
        // bits, the length included.
        byte[] out = new byte[5 + payload.length];
        out[0] = (byte) seq;
        out[1] = (byte) cmd;
        out[2] = (byte) cmdType;
        out[3] = (byte) dataInfo;
        out[4] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            out[5 + i] = (byte) payload[i];
        }
        return out;
    }

    private static byte[] bytes(byte[]... frames) {
        // The frames are joined into one buffer so that a single parseFrames call sees several
        // frames in a row.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] f : frames) {
            out.write(f, 0, f.length);
        }
        return out.toByteArray();
    }
}
