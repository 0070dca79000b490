package com.lanrobex.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrobex.c.e.container.ContainerRecord;
import com.lanrobex.c.util.RecordFactory;
import com.lanrobex.escher.model.atom.ShapeAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;
import com.lanrobex.office.escher.RecordGroup;
import com.lanrobex.office.escher.blocks.ShapeBlock;
import com.lanrobex.office.escher.blocks.SlideViewBlock;
import com.lanrobex.office.escher.blocks.lookup.PictureStore;
import com.lanrobex.office.escher.blocks.lookup.ShapeLookup;
import com.lanrobex.office.escher.blocks.lookup.ShapePropertyReader;
import com.lanrobex.office.escher.blocks.lookup.ShapeSearcher;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.junit.Test;

/** Escher drawing records read into containers and atoms, looked up, and written back. */
public class EscherDrawingTest {

    private static byte[] record(int verInst, int type, byte[]... bodies) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] b : bodies) body.write(b, 0, b.length);
        ByteBuffer r = ByteBuffer.allocate(8 + body.size()).order(ByteOrder.LITTLE_ENDIAN);
        return r.putShort((short) verInst).putShort((short) type).putInt(body.size()).put(body.toByteArray()).array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] shape(int spid, byte[]... more) {
        byte[][] children = new byte[more.length + 1][];
        children[0] = record(0x0B2, 0xF00A, ints(spid, 0xA00));                         // Sp
        System.arraycopy(more, 0, children, 1, more.length);
        return record(0xF, 0xF004, children);
    }

    /** A drawing: its Dg, a group (the group's own shape, then two shapes), in a DgContainer. */
    private static byte[] drawing() {
        byte[] options = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 0x4104).putInt(1)                                      // pib: blip 1
                .putShort((short) 0x8380).putInt(4).put("P\0x\0".getBytes()).array();  // wzName, data after
        byte[] group = record(0xF, 0xF004, record(0x001, 0xF009, ints(0, 0, 100, 50)),
                record(0x052, 0xF00A, ints(0x400, 0x005)));
        return record(0x01F, 0xF002, record(0x010, 0xF008, ints(2, 0x402)),
                record(0xF, 0xF003, group,
                        shape(0x401, record(0x000, 0xF010, ints(1, 2), new byte[] {3, 4}),  // anchor, 2 bytes more
                                record(0x000, 0xF011, ints(7))),
                        shape(0x402, record(0x023, 0xF00B, options), record(0x000, 0xF010, ints(9)),
                                record(0x000, 0xF011, ints(8)))));
    }

    private static byte[] written(RecordGroup group) throws Exception {
        ContainerRecord container = new ContainerRecord();
        container.setHeader(group);
        BinaryWriter writer = new BinaryWriter();
        container.writeTo(writer);
        ArrayList<Byte> data = writer.getData();
        byte[] bytes = new byte[data.size()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = data.get(i);
        return bytes;
    }

    @Test
    public void readsADrawingFindsItsShapesAndWritesItBack() throws Exception {
        byte[] drawing = drawing();
        BinaryReader reader = new BinaryReader(drawing);
        RecordGroup dg = RecordFactory.readContainer((short) 0xF002, reader);
        assertEquals(drawing.length, reader.offset);

        ShapeLookup lookup = new ShapeLookup();
        lookup.setHeader(dg);
        SlideViewBlock group = lookup.getShapeContainer();
        ShapeBlock picture = lookup.findShapeByIndex(0x402);
        ShapeSearcher searcher = new ShapeSearcher();
        assertEquals(picture, searcher.findShape(group, 0x402));
        assertNull(lookup.findShapeByIndex(0x403));

        ShapePropertyReader properties = new ShapePropertyReader();
        properties.setHeader(picture);
        assertEquals(0x402, properties.findDimension((short) 0, (short) 0x4104));
        assertEquals(-1, properties.findDimension((short) 0, (short) 0x4105));
        searcher.setHeader(picture);
        ShapeAtom anchor = searcher.getDimensionHolder();
        assertTrue(anchor.isEmpty());
        searcher.setHeader((RecordGroup) group.getChildren().get(0));
        assertEquals(100, searcher.getChartHolder().getValue3());

        assertArrayEquals(drawing, written(dg));
    }

    /** The drawing group's blip store: each entry's offset in the stream of pictures. */
    @Test
    public void listsTheBlipStoreEntries() throws Exception {
        byte[] entry1 = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN).put((byte) 6).put((byte) 6)
                .put(new byte[16]).putShort((short) 0xFF).putInt(120).putInt(1).putInt(0).array();
        byte[] entry2 = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN).put((byte) 5).put((byte) 5)
                .put(new byte[16]).putShort((short) 0xFF).putInt(80).putInt(1).putInt(120).array();
        byte[] dgg = record(0x00F, 0xF000, record(0x000, 0xF006, ints(0x802, 2, 3, 1, 1, 3)),
                record(0x02F, 0xF001, record(0x062, 0xF007, entry1), record(0x052, 0xF007, entry2)));
        RecordGroup group = RecordFactory.readContainer((short) 0xF000, new BinaryReader(dgg));

        PictureStore store = new PictureStore();
        store.setHeader(group);
        assertEquals(0, store.getPictureOffset(0));
        assertEquals(120, store.getPictureOffset(1));
        assertEquals(36, store.getPictureLength(1));
        assertArrayEquals(dgg, written(group));
    }
}
