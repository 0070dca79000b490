package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;

/**
 * The client data (0xF011), kept as bytes.
 */
public class ClientDataAtom extends EscherAtom {
}
