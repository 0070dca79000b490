/*
 * Binds one EscherAtom to Record's read and write calls. readFrom and writeTo are empty in this
 * class, so the bytes are handled by the subclasses RecordFactory creates, which get their atom
 * through setShape before readFrom runs.
 */
package com.lanrobex.c.e.container;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 记录原子。
 *
 */
public class ShapeRecord extends Record {
    protected EscherAtom shape;

    public EscherAtom getShape() {
        return shape;
    }

    public void setShape(EscherAtom shape) {
        this.shape = shape;
    }

    @Override
    public void readFrom(BinaryReader br) throws IOException {
    }

    @Override
    public void writeTo(BinaryWriter bw) throws IOException {
    }

}
