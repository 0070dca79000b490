/*
 * Keeps a list of BinaryRecord entries, each with a start position, an end position and a fixed
 * itemSize payload. In the serialized layout, count+1 32-bit positions come first, followed by
 * count payloads. The stream constructor pairs neighbouring positions, so entry i spans positions
 * i and i+1. toByteArray rebuilds the layout from each entry's start, closing it with the last
 * entry's end.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.util.ArrayList;

public class PlcTable {
        
        private ArrayList entries;
        private int itemSize;
        private int count;
        
        public PlcTable( int itemSize )
        {
          this.entries = new ArrayList();
          this.itemSize = itemSize;
        }

        public PlcTable(PoifsStream stream, int length, int itemSize) throws IOException
        {

          // Each entry costs a 4-byte position plus its payload, and the leading 4 accounts for
          // the extra closing position. For example, length 40 with itemSize 8 gives (40 - 4) / 12
          // = 3 entries.
          count = (length - 4) / (4 + itemSize);
          this.itemSize = itemSize;
          this.entries= new ArrayList(count);
          
          // All positions must be read before any payload because the layout stores every position
          // ahead of the payloads.
          int[] positions = new int[count + 1];
          for (int i = 0; i <= count; i++)
             positions[i] = stream.getInt();
          for (int i = 0; i < count; i++)
             entries.add(new BinaryRecord(positions[i], positions[i + 1], stream.getBytes(itemSize)));
        }
        
        public void add(BinaryRecord entry) {
            entries.add(entry);
        }
        
        public BinaryRecord getEntry(int loc) {
            return (BinaryRecord)entries.get(loc);
        }
    
        /**
         * Reads start, end and payload interleaved for a single record, unlike the positions-first
         * layout used by the stream constructor.
         */
        private BinaryRecord readEntry(PoifsStream stream) throws IOException {
            return  new BinaryRecord( stream.getInt(), stream.getInt(), stream.getBytes( itemSize ) );
        }

    public int length() {
            return entries.size();
        }
        
        public byte[] toByteArray() {
            
            int size = entries.size();
            // Payloads begin after size+1 positions. With 3 entries of itemSize 8, the payloads
            // start at offset 16 and the buffer is 16 + 24 = 40 bytes.
            int offset = 4 * (size + 1);
            byte[] buffer = new byte[offset + itemSize * size];
            
            BinaryRecord rec = null;
            for(int i = 0; i < size; i++) {
                rec = (BinaryRecord)entries.get(i);
                ByteUtil.writeIntAt(buffer, 4 * i, rec.getStart());
                // Copies exactly itemSize bytes from each record into that record's payload slot.
                System.arraycopy(rec.getBytes(), 0, buffer, offset + itemSize * i, itemSize);
            }
            ByteUtil.writeIntAt(buffer, 4 * size, rec.getEnd());
            return buffer;
        }




    }
