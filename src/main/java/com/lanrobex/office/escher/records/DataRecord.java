package com.lanrobex.office.escher.records;

import com.lanrobex.office.escher.EscherAtom;

/**
 * A record read as its header and body bytes.
 */
public class DataRecord extends EscherAtom {
}
