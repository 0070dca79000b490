/*
 * Wraps one EscherProperty and writes its fixed entry: a 2-byte id then a 4-byte value. Subclasses
 * reuse this entry and add their own data output.
 */
package com.lanrobex.office.escher.property.records;

import com.lanrobex.office.escher.EscherProperty;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

public class BaseRecord {
    protected EscherProperty property;
    public BaseRecord(EscherProperty property){
        this.property = property;
    }

    public EscherProperty getProperty(){
        return property;
    }

    public void setProperty(EscherProperty property) {
        this.property = property;
    }

    public void writeTo(BinaryWriter bw) throws IOException {
        bw.writeShort(property.getId());
        bw.writeInt(property.getValue());
    }


}
